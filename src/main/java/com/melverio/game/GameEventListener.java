package com.melverio.game;

import android.view.View;

/**
 * Told when a ToggleButton is flipped by a click.
 */
public interface GameEventListener {
	/**
	 * checked is the state after the flip; view is the button's view.
	 */
	void onToggle(View view, boolean checked);
}
