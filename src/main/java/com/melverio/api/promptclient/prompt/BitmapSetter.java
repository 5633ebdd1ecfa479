/*
 * Runnable that puts a decoded bitmap into an ImageView. It is posted to the view so the update
 * runs on the thread that owns the view.
 */
package com.melverio.api.promptclient.prompt;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapSetter implements Runnable {
    
    private final ImageView view;
    private final Bitmap bitmap;
    
    BitmapSetter(ImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
    
    @Override
    public void run() {
        view.setImageBitmap(bitmap);
    }
}
