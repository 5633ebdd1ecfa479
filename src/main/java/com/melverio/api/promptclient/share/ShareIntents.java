/*
 * Builds and starts an ACTION_SEND share Intent. It is sent as a JPEG stream when a file path is
 * given and as plain text otherwise, with the message added as EXTRA_TEXT when present.
 */
package com.melverio.api.promptclient.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareIntents {

    public static void sendShare(Activity activity, String msgText, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        
        
        if (filePath != null) {          
            intent.setType("image/jpeg");
            
             intent.putExtra(
                 Intent.EXTRA_STREAM,
                 Uri.parse("file://" + filePath));
             
         } else {
             intent.setType("text/plain");
         }
       
         if (msgText != null) {
             intent.putExtra(Intent.EXTRA_TEXT, msgText);
         }
         
        
        activity.startActivity(intent);
    }
    
    /**
     * Fills the chosen template first, then shares the resulting text.
     */
    public static void shareWithType(Activity activity, String scoreText, String modeName, ShareTextType type, String filePath) {
        
        String text = type.format(activity, scoreText, modeName);
        sendShare(activity, text, filePath);
    }
}
