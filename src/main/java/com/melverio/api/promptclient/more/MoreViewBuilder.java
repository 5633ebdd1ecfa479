/*
 * Callback a caller supplies to fill a LinearLayout inside a given activity; it is also
 * Serializable.
 */
package com.melverio.api.promptclient.more;

import android.app.Activity;
import android.widget.LinearLayout;

import java.io.Serializable;

public interface MoreViewBuilder extends Serializable {
    
    void buildView(Activity activity, LinearLayout parent);
}
