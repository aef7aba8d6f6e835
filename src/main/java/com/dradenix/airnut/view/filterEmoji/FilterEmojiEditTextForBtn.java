/*
 * EditText carrying the state that EmojiButtonTextWatcher uses, plus the button that the watcher
 * enables or disables. Filtering starts with addEmojiFilter.
 */
package com.dradenix.airnut.view.filterEmoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

public class FilterEmojiEditTextForBtn extends EditText {
	
	
	Context context;
	
	int prevSelectionEnd;
	int newSelectionEnd;
	
	String lastText;
	boolean ignoreChange;

	/**
	 * Dereferenced by the watcher after each accepted change, so it must be set before editing
	 * begins.
	 */
	Button button;
	

	public FilterEmojiEditTextForBtn(Context context) {
		super(context);
		this.context = context;
	
	}

	public FilterEmojiEditTextForBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	
	}

	public FilterEmojiEditTextForBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	
	}
	
	public void setButton(Button button){
		this.button=button;
	
	}
	
	public void addEmojiFilter() {
		this.addTextChangedListener(new EmojiButtonTextWatcher(this));
	}

}
