package com.melverio.game;

import android.view.View;
import android.widget.ImageView;

/**
 * Two-state image button over an existing view. A click flips it and tells the listener;
 * setChecked only sets the state and the image.
 */
public class ToggleButton implements View.OnClickListener {
	private final View view;
	private final int onRes;
	private final int offRes;
	private final GameEventListener listener;
	private boolean checked = false;

	public ToggleButton(View view, int onRes, int offRes, GameEventListener listener) {
		this.view = view;
		this.onRes = onRes;
		this.offRes = offRes;
		this.listener = listener;
		view.setOnClickListener(this);
		// Shows the off image at once, because checked starts false.
		showState();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		showState();
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void onClick(View v) {
		setChecked(!checked);
		if (listener != null) {
			// The listener gets the wrapped view rather than v, along with the state after the
			// flip.
			listener.onToggle(view, checked);
		}
	}

	private void showState() {
		int res = checked ? onRes : offRes;
		// An ImageView gets the resource as its image; any other view gets it as background.
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(res);
		} else {
			view.setBackgroundResource(res);
		}
	}
}
