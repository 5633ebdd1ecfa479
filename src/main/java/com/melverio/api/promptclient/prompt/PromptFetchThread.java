/*
 * Background thread that runs one prompt download for the stored prompt id, keeping the network
 * request off the caller's thread.
 */
package com.melverio.api.promptclient.prompt;

import android.content.Context;

class PromptFetchThread extends Thread {
    
    private final Context context;
    private final PromptInfo info;
    
    PromptFetchThread(Context context, PromptInfo info) {
        this.context = context;
        this.info = info;
    }
    
    @Override
    public void run() {
        PromptManager.fetchPrompt(context, info.id);
    }
}
