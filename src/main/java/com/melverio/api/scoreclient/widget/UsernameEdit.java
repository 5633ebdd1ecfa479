/*
 * An EditText for the player's name, backed by the shared ScoreApi from AppContextHolder. init
 * loads the stored name, or placeholderText in self mode while the name is still DEFAULT_NAME. It
 * installs the click, focus and text helpers and leaves the field read-only. A click calls
 * beginEditing; losing focus or pressing Enter ends editing, and focus loss calls saveName.
 * updateRank keeps the id returned by submitScore, so later name changes also relabel that score
 * entry through setLabel.
 */
package com.melverio.api.scoreclient.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melverio.api.scoreclient.ui.AppContextHolder;
import com.melverio.api.scoreclient.ui.ScoreApi;

public class UsernameEdit extends EditText {
	
	/**
	 * Static, so setPlaceholderText affects every later instance, while fields created earlier
	 * keep the old text that init copied in.
	 */
	private static String placeholderText = "点击这里输入姓名";
	private static String emptyNameMessage = "姓名不能为空";
	/**
	 * -1 means no score has been submitted yet; saveName and submitName call setLabel only when
	 * the id is 0 or more.
	 */
	private int rankId = -1;
	private boolean isSelfMode = false;
	private final OnFocusChangeListener focusListener = new FocusListener(this);
	private final OnClickListener clickListener = new ClickListener(this);
	private final TextWatcher textWatcher = new NameTextWatcher(this);
	
	public static void setPlaceholderText(String text) {
		placeholderText = text;
	}
	
	private void init(boolean isSelf) {
		isSelfMode = isSelf;
		ScoreApi cur = AppContextHolder.getInstance();
		String currentName = cur.getPlayerName();
		if (isSelfMode && currentName.equals(AppContextHolder.DEFAULT_NAME)) {
			currentName = placeholderText;
		}
		setText(currentName);
		addTextChangedListener(textWatcher);
		setOnFocusChangeListener(focusListener);
		setOnClickListener(clickListener);
		setCursorVisible(false);
		setKeyboardVisible(false);
	}

	public UsernameEdit(Context context) {
		this(context, null);
	}

	public UsernameEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor starts outside self mode; setSelfMode switches it later.
		init(false);
	}

	public UsernameEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(false);
	}
	
	/**
	 * Switching the input type together with the keyboard keeps typed keys out of the field while
	 * it is not being edited: TYPE_NULL when hidden, plain text when shown.
	 */
	final void setKeyboardVisible(boolean visible) {
		InputMethodManager imm = 
			(InputMethodManager)getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {
			setInputType(InputType.TYPE_CLASS_TEXT);
			if (imm != null) imm.showSoftInput(this, 0);
		}
		else {
			if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
			setInputType(InputType.TYPE_NULL);
		}
	}
	
	/**
	 * updateEmptyName only decides whether an empty name shows the toast; the stored name stays
	 * unchanged either way. In self mode, text equal to the placeholder is saved as DEFAULT_NAME.
	 */
	final void saveName(boolean updateEmptyName) {
		final ScoreApi holder = AppContextHolder.getInstance();
		String username = getText().toString().trim();
		if (isSelfMode && username.equals(placeholderText)) {
			username = AppContextHolder.DEFAULT_NAME;
		}
		else if (username.length() == 0) {
			if (updateEmptyName)
				Toast.makeText(getContext(), emptyNameMessage, Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Skips the write when the name is unchanged, so repeated focus loss does not touch the
		// label.
		if (!username.equals(holder.getPlayerName())) {
			holder.setPlayerName(username);
			if (rankId >= 0) holder.setLabel(rankId, username);
		}
	}

	public void beginEditing() {
		Editable text = getText();
		setSelection(text.length());
		setCursorVisible(true);
		setKeyboardVisible(true);
		// Clears the placeholder so the user types into an empty field; the cursor was already
		// moved to the end of the old text.
		if (isSelfMode && text.toString().equals(placeholderText))
			setText("");
	}
	
	public void updateRank(double score, int category) {
		ScoreApi cur = AppContextHolder.getInstance();
		rankId = cur.submitScore(score, Integer.valueOf(category));
	}

	public void setSelfMode(boolean state) {
		// Only swaps between the placeholder and the stored name; any other text is left as it is.
		if (isSelfMode == state) return;
		isSelfMode = state;
		final ScoreApi cur = AppContextHolder.getInstance();
		String username = cur.getPlayerName();
		if (isSelfMode && username.equals(AppContextHolder.DEFAULT_NAME))
			setText(placeholderText);
		else if (!isSelfMode && getText().toString().equals(placeholderText))
			setText(username);
	}
	
	/**
	 * Unlike saveName, this writes the trimmed name even when it is unchanged, does not treat the
	 * placeholder specially, and shows the new name in the field.
	 */
	public boolean submitName(String newName) {
		newName = newName.trim();
		if (newName.length() == 0) {
			Toast.makeText(getContext(), emptyNameMessage, Toast.LENGTH_LONG)
				.show();
			return false;
		}
		else {
			final ScoreApi cur = AppContextHolder.getInstance();
			cur.setPlayerName(newName);
			if (rankId >= 0) cur.setLabel(rankId, newName);
			setText(newName);
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// Clearing focus triggers FocusListener, which saves the name.
		case KeyEvent.KEYCODE_ENTER:
			setKeyboardVisible(false);
			clearFocus();
			setCursorVisible(false);
			break;
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}
}
