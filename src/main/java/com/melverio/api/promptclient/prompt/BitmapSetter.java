package com.melverio.api.promptclient.prompt;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapSetter implements Runnable {
    
    private final ImageView view;
    private final Bitmap bitmap;
    
    BitmapSetter(ImageView v, Bitmap bm) {
        view = v;
        bitmap = bm;
    }
    
    @Override
    public void run() {
        view.setImageBitmap(bitmap);
    }
}
