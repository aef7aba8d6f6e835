/*
 * TextWatcher for FilterEmojiEditTextForNum. It rejects insertions containing characters that
 * EmotionMgr flags, restoring the last text and cursor. For accepted input it then enforces
 * maxLength in countChars units, trimming characters before the cursor and updating the counter
 * view. Limit checks run only when counterView is set and the last inserted text was not blocked.
 */
package com.dradenix.airnut.view.filterEmoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import com.dradenix.airnut.activity.base.EmotionMgr;
import com.dradenix.airnut.util.ToastUtil;

class EmojiNumberTextWatcher implements TextWatcher {

	final FilterEmojiEditTextForNum editText;
	

	EmojiNumberTextWatcher(FilterEmojiEditTextForNum editText) {
		this.editText = editText;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		if (!editText.ignoreChange) {
			editText.prevSelectionEnd = editText.getSelectionEnd();
			editText.lastText = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (!editText.ignoreChange) {

			editText.newSelectionEnd = editText.getSelectionEnd();

			// The inserted range is inferred from how far the cursor moved, not from start and
			// count. When the cursor did not move forward, as on a deletion, emojiBlocked keeps
			// its earlier value.
			if(editText.newSelectionEnd - editText.prevSelectionEnd > 0){
                CharSequence changedChars = s.subSequence(editText.prevSelectionEnd, editText.newSelectionEnd);
                if(EmotionMgr.getInstance().containsIllegalXmlChar(changedChars.toString())){
                	// afterTextChanged reads this flag, so the length check and counter update are
                	// skipped after a rejected insertion.
                	editText.emojiBlocked = true;
                    ToastUtil.showToast(editText.context, "不能输入该字符");
                    editText.ignoreChange = true;
                    // The nested callbacks from setText skip the snapshot and clear ignoreChange.
                    // emojiBlocked stays true, so the nested afterTextChanged also does nothing.
                    editText.setText(editText.lastText);
                    
                    Editable spannable = editText.getText();
    				if( spannable instanceof Spannable) {
    					Selection.setSelection((Spannable) spannable, editText.prevSelectionEnd);	
    				}
                    
                }else{
                	editText.emojiBlocked = false;
                }
			}

		} else {
			editText.ignoreChange = false;
		}

	}
	
	
    @Override
    public void afterTextChanged(Editable changedText) {
    	
    	if (!editText.ignoreChange) {
    		
    		if (editText.counterView != null && !editText.emojiBlocked) {
	            editText.cursorPos = editText.getSelectionStart();
		    		
	            // Detached so the deletions below do not call this watcher again.
	            editText.removeTextChangedListener(this);
	                
	            // maxWarned makes the overflow toast appear once, and it is re-armed only after
	            // the count is back within maxLength.
	            if (editText.countChars(changedText.toString()) > editText.maxLength && editText.maxWarned) {
	                ToastUtil.showToast(editText.context, "输入的字符已经达到最大限制");
	                editText.maxWarned = false;
	            } else if (editText.countChars(changedText.toString()) <= editText.maxLength){
	                editText.maxWarned = true;
	            }
	            // Example: maxLength 2 with "abcde" gives 2.5, which rounds to 3, so the character
	            // before the cursor is deleted. "abcd" gives 2 and the loop stops.
	            while (editText.countChars(changedText.toString()) > editText.maxLength) {
	                changedText.delete(editText.cursorPos-1, editText.cursorPos);
	                editText.cursorPos--;
	            }
	            editText.setSelection(editText.cursorPos);
	                
	            // Reset listener.
	            editText.addTextChangedListener(this);		
	            editText.updateCounter();
    		}
    	}
    }

}
