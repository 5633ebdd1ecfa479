/*
 * Share message templates, each tied to a string resource. Each is filled with the app name
 * wrapped in # signs, the device model, the package name, the score text and the mode name.
 */
package com.melverio.api.promptclient.share;

import android.content.Context;
import android.os.Build;

import com.xvly.cutfruit.R;

public enum ShareTextType {
    
    Empty(R.string.share_content),
    Score(R.string.share_content_score),
    ScoreMode(R.string.share_content_score_mode),
    Level(R.string.share_content_level),
    LevelMode(R.string.share_content_level_mode);
    
    private int messageRes;
    
    private ShareTextType(int msgRes) {
        messageRes = msgRes;
    }
    
    /**
     * All five values are always passed; a template shows only the positional arguments it names,
     * e.g. %4$s picks the score text.
     */
    public String format(Context context, String scoreText, String modeName) {
        return context.getString(messageRes, 
                "#" + context.getString(R.string.app_name) + "#",
                Build.MODEL,
                context.getPackageName(),
                scoreText,
                modeName);
    }
}
