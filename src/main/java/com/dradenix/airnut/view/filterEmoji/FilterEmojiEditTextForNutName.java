/*
 * EditText carrying the snapshot, flags, and cursor that EmojiNutNameTextWatcher shares with it,
 * plus the weighted length measure that watcher caps at 12. Filtering starts with addEmojiFilter.
 */
package com.dradenix.airnut.view.filterEmoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FilterEmojiEditTextForNutName extends EditText {
		
	Context context;

	
	int prevSelectionEnd;
	int newSelectionEnd;
	
	String lastText;
	boolean ignoreChange;
	
    boolean maxWarned = true;
    int cursorPos;
    /**
     * Starts true, so the empty and length checks stay idle until the first accepted insertion.
     */
    boolean emojiBlocked = true;

	public FilterEmojiEditTextForNutName(Context context) {
		super(context);
		this.context = context;

	}

	public FilterEmojiEditTextForNutName(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public FilterEmojiEditTextForNutName(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void addEmojiFilter() {
		this.addTextChangedListener(new EmojiNutNameTextWatcher(this));
	}
	
	// ASCII characters count as half a character
	final long countChars(CharSequence s) {
		 double count = 0D;
	        for (int i = 0; i < s.length(); i++) {
	            char singleChar = s.charAt(i);
	            if (singleChar > 0 && singleChar < 127) {
	                 count += 0.5D;
	            }
	            else {
	                count++;
	            }
	  
	        }
	        return Math.round(count);
	    }

	
}
