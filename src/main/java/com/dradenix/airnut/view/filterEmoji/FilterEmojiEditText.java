/*
 * EditText whose package-private fields hold the snapshot and re-entrancy flag that
 * EmojiTextWatcher shares with it. Filtering starts only after addEmojiFilter is called, and each
 * call adds another watcher.
 */
package com.dradenix.airnut.view.filterEmoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FilterEmojiEditText extends EditText {

	Context context;

	/**
	 * Written and read only by the watcher, which uses them to roll back a rejected insertion.
	 */
	int prevSelectionEnd;
	int newSelectionEnd;
	String lastText;
	boolean ignoreChange;


	public FilterEmojiEditText(Context context) {
		super(context);
		this.context = context;
	}

	public FilterEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FilterEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void addEmojiFilter() {
		this.addTextChangedListener(new EmojiTextWatcher(this));
	}

}
