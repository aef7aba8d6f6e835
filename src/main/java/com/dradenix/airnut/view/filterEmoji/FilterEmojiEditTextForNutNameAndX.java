/*
 * EditText carrying the state EmojiNutNameAndXTextWatcher uses, plus an optional image view that
 * the watcher shows or hides depending on whether the text is empty. Two static helpers measure
 * text with characters weighted as one or two units: one tests it against a fixed limit of 24, and
 * the other cuts it down to a given limit.
 */
package com.dradenix.airnut.view.filterEmoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

public class FilterEmojiEditTextForNutNameAndX extends EditText {
	
	/**
	 * May stay null, in which case the watcher changes no visibility.
	 */
	ImageView imageView;
	
	Context context;
	
	int prevSelectionEnd;
	int newSelectionEnd;
	
	String lastText;
	boolean ignoreChange;
	

	public FilterEmojiEditTextForNutNameAndX(Context context) {
		super(context);
		this.context = context;
	
	}

	public FilterEmojiEditTextForNutNameAndX(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	
	}

	public FilterEmojiEditTextForNutNameAndX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	
	}
	
	public void setImageView(ImageView imageView){
		this.imageView=imageView;
	
	}
	
	public void addEmojiFilter() {
		this.addTextChangedListener(new EmojiNutNameAndXTextWatcher(this));
	}
	
	/**
	 * Returns false for null or empty text.
	 */
	public static boolean exceedsByteLimit(String text) {
        boolean exceeds = false;
        
		    if (text != null && !text.equals(""))  {
		      char[] utf16 = text.toCharArray();
		      int i, len;

		      // count two units for characters that do not fit in a single byte
		      // and return immediately once the limit is exceeded
		      for (i = text.length() - 1, len = 0; i >= 0; i--) 
		      {
		            // The cast keeps only the low byte, so characters 0 to 127 count 1 and every
		            // other character, including 128 to 255, counts 2. For example, 12 CJK
		            // characters give 24, which returns false, and 13 give 26, which returns true.
		            if ((char) (byte) utf16[i] != utf16[i])
		            	len +=2;
		            else
		            	len += 1;
		            
					if (len > 24) {
						exceeds = true;
						return exceeds;
					}
		      }
		    }
        return exceeds;
    }
	
	
	/**
	 * Text must not be null. Unlike exceedsByteLimit, characters up to 255 count 1 here.
	 */
	public static String truncateToLength(String text, int byteLimit) {
		
		char[] utf16 = text.toCharArray();
		int i, len, byteCount;
		i = len = byteCount = 0;
		// Stops at the first character that pushes the running total past byteLimit, and len
		// becomes the length of that prefix.
		for (i = 0, byteCount = 0; i < utf16.length; i++) 
		{
			if ((utf16[i]) > 255) {
				byteCount += 2;
			} else {
				byteCount += 1;
			}
			if (byteCount > byteLimit) {
				len = i + 1;
				break;
			}
		}
		
		if (byteCount > byteLimit) {
			// Walks back from the character that overflowed, subtracting weights until the total
			// fits. For example, "abc" plus one CJK character with limit 4 overflows at index 3
			// with a total of 5, and subtracting 2 leaves 3, so "abc" is returned.
			for (i = len - 1; i >= 0; i--) 
			{
				if ((utf16[i]) > 255) {
					byteCount -= 2;
				} else {
					byteCount -= 1;
				}
				if (byteCount <= byteLimit) {
					return text.substring(0, i);
				}	
			}
			// Reached only when byteLimit is negative.
			return "";
		}
		
		return text;
	}
}
