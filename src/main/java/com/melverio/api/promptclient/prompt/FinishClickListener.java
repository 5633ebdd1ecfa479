/*
 * Click listener that closes the recommendation activity it was built with, whichever view it is
 * attached to.
 */
package com.melverio.api.promptclient.prompt;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    
    final RecommendActivity activity;
    
    FinishClickListener(RecommendActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
