/*
 * Background thread that downloads the prompt's icon and shows it in the given view. This keeps
 * the network call off the UI thread.
 */
package com.melverio.api.promptclient.prompt;

import android.widget.ImageView;

class ImageFetchThread extends Thread {
    
    final RecommendActivity activity;
    private final PromptInfo info;
    private final ImageView iconView;
    
    ImageFetchThread(RecommendActivity activity, PromptInfo info, ImageView view) {
        this.activity = activity;
        this.info = info;
        iconView = view;
    }
    
    @Override
    public void run() {
        
        // loadIcon posts the bitmap back to the view itself, so nothing is returned here.
        RecommendActivity.loadIcon(info.iconUrl, iconView);
    }
}
