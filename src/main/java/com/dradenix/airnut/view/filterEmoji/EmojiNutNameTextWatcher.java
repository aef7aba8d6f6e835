/*
 * TextWatcher for FilterEmojiEditTextForNutName. It rejects insertions containing characters that
 * EmotionMgr flags, restoring the last text and cursor. After accepted input it warns when the
 * name is empty and caps the name at 12 countChars units, trimming characters before the cursor.
 * It keeps no counter view, and its limit is fixed rather than configurable.
 */
package com.dradenix.airnut.view.filterEmoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.EmotionMgr;
import com.dradenix.airnut.util.ToastUtil;

class EmojiNutNameTextWatcher implements TextWatcher {

	final FilterEmojiEditTextForNutName editText;
	

	EmojiNutNameTextWatcher(FilterEmojiEditTextForNutName editText) {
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

			// The inserted range is inferred from the cursor's advance. Deletions leave
			// emojiBlocked as it was, so after a blocked insertion later deletions skip
			// afterTextChanged's checks.
			if(editText.newSelectionEnd - editText.prevSelectionEnd > 0){
                CharSequence changedChars = s.subSequence(editText.prevSelectionEnd, editText.newSelectionEnd);
                if(EmotionMgr.getInstance().containsIllegalXmlChar(changedChars.toString())){
                	editText.emojiBlocked = true;
                    ToastUtil.showToast(editText.context, "不能输入该字符");
                    editText.ignoreChange = true;
                    // The nested callbacks from setText skip the snapshot and clear ignoreChange.
                    // emojiBlocked stays true, so neither afterTextChanged runs the checks.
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
    		
    		if (!editText.emojiBlocked) {
	    		
	    		// The empty-name toast fires each time an accepted change leaves no text,
	    		// including a deletion that follows an allowed insertion.
	    		if (TextUtils.isEmpty(changedText.toString())){
	    			ToastUtil.showToast(editText.context, editText.getResources().getString(R.string.toast_empty_edit_nutname));
	    		}
	    		
	            editText.cursorPos = editText.getSelectionStart();
	    		
	            // Detached so the deletions below do not re-enter this watcher.
	            editText.removeTextChangedListener(this);
	                
	            // The toast appears once per overflow. maxWarned is re-armed only when the count
	            // drops back to 12 or less.
	            if (editText.countChars(changedText.toString()) > 12 && editText.maxWarned) {
	                ToastUtil.showToast(editText.context, editText.getResources().getString(R.string.toast_exceed_max_edit_nutname));
	                editText.maxWarned = false;
	                
	            } else if (editText.countChars(changedText.toString()) <= 12) {
	                editText.maxWarned = true;
	            }
	            // Example: 25 ASCII letters give 12.5, which rounds to 13, so one character is
	            // deleted. 24 letters give 12 and the loop stops.
	            while (editText.countChars(changedText.toString()) > 12) {
	                changedText.delete(editText.cursorPos-1, editText.cursorPos);
	                editText.cursorPos--;
	            }
	            editText.setSelection(editText.cursorPos);
	                
	            // Reset listener.
	            editText.addTextChangedListener(this);
    		
    		}
		
    	}
    	
    
    }


}
