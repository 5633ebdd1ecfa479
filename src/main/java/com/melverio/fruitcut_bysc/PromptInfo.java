package com.melverio.fruitcut_bysc;

import com.melverio.api.promptclient.share.ShareTextType;

/**
 * Holds the text for a prompt, with the activity that shows it.
 */
class PromptInfo {

    String title;
    ShareTextType promptEvent;
    String body;
    String footer;

    final GameActivity activity;

    PromptInfo(GameActivity activity) {
        this.activity = activity;
    }
}
