package com.melverio.fruitcut_bysc;

import com.melverio.api.promptclient.share.ShareTextType;

/**
 * Holds the share image path, share type and text parts for a prompt, with the activity that
 * shows it.
 */
class PromptInfo {

    String imagePath;
    ShareTextType shareType;
    String modeName;
    String scoreText;

    final GameActivity activity;

    PromptInfo(GameActivity activity) {
        this.activity = activity;
    }
}
