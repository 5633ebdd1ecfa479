package com.melverio.api.promptclient.prompt;

import android.widget.ImageView;

class ImageFetchThread extends Thread {
    
    final RecommendActivity activity;
    private final PromptInfo info;
    private final ImageView iconView;
    
    ImageFetchThread(RecommendActivity a, PromptInfo status, ImageView view) {
        activity = a;
        info = status;
        iconView = view;
    }
    
    @Override
    public void run() {
        
        RecommendActivity.loadIcon(info.iconUrl, iconView);
    }
}
