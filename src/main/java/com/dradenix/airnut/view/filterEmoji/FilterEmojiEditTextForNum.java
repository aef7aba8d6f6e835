/*
 * EditText carrying the state EmojiNumberTextWatcher needs: a snapshot, re-entrancy and warning
 * flags, the cursor, maxLength, and the counter view. It also provides the weighted length measure
 * and the counter refresh that the watcher calls. Filtering starts with addEmojiFilter.
 */
package com.dradenix.airnut.view.filterEmoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class FilterEmojiEditTextForNum extends EditText {
	
	
	/**
	 * Measured in countChars units. It stays 0 unless setMaxLength is called, and the watcher
	 * enforces it only when counterView is set.
	 */
	int maxLength;
	Context context;
	TextView counterView = null;

	
	int prevSelectionEnd;
	int newSelectionEnd;
	
	String lastText;
	boolean ignoreChange;
	
    boolean maxWarned = true;
    int cursorPos;
    /**
     * Starts true, so the length check and counter stay idle until the first insertion is
     * accepted.
     */
    boolean emojiBlocked = true;
	
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
	
	public void setCounterView(TextView counterView) {
		this.counterView = counterView;
	}

	public FilterEmojiEditTextForNum(Context context) {
		super(context);
		this.context = context;

	}

	public FilterEmojiEditTextForNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public FilterEmojiEditTextForNum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}
	
	public void addEmojiFilter() {
		this.addTextChangedListener(new EmojiNumberTextWatcher(this));
	}
	
	// ASCII characters count as half a character
	long countChars(CharSequence s) {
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
    
    final void updateCounter() {
    	// After the watcher's trimming, the count is at most maxLength, so the remaining value
    	// shown is zero or more.
    	long countOfRemaining = maxLength - countChars(getText().toString());
    	counterView.setText(""+countOfRemaining);
    	
   }

	
}
