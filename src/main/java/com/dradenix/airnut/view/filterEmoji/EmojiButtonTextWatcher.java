/*
 * TextWatcher for FilterEmojiEditTextForBtn. It rejects any insertion that EmotionMgr flags,
 * restores the previous text and cursor, and shows a toast. After each accepted change it enables
 * the linked button only while the trimmed text is not empty. All its state lives in fields on the
 * edit text, and button must be set before the first edit.
 */
package com.dradenix.airnut.view.filterEmoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.EmotionMgr;
import com.dradenix.airnut.util.ToastUtil;

class EmojiButtonTextWatcher implements TextWatcher {

	final FilterEmojiEditTextForBtn editText;

	EmojiButtonTextWatcher(FilterEmojiEditTextForBtn editText) {
		this.editText = editText;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		// Snapshots the text and cursor so that a rejected insertion can be rolled back.
		if (!editText.ignoreChange) {
			editText.prevSelectionEnd = editText.getSelectionEnd();
			editText.lastText = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (!editText.ignoreChange) {

			editText.newSelectionEnd = editText.getSelectionEnd();

			// A count of 0 means a pure deletion, which is never checked. Otherwise the inserted
			// characters are s from start to start + count.
			boolean blocked = count > 0
					&& EmotionMgr.getInstance().containsIllegalXmlChar(s.subSequence(start, start + count).toString()); 

			if (blocked) {
				ToastUtil.showToast(editText.context, "不能输入该字符");
				editText.ignoreChange = true;
				// setText fires these callbacks again inside this call. The nested
				// beforeTextChanged skips its snapshot, and the nested onTextChanged clears
				// ignoreChange, so the nested afterTextChanged updates the button for the restored
				// text.
				editText.setText(editText.lastText);
				
				Editable spannable = editText.getText();
				if( spannable instanceof Spannable) {
					Selection.setSelection((Spannable) spannable, editText.prevSelectionEnd);	
				}
			}

		} else {
			editText.ignoreChange = false;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!editText.ignoreChange) {
			
			// Text made only of whitespace counts as empty and disables the button.
			if(s.toString().trim().length()>0){
				editText.button.setClickable(true);
				editText.button.setEnabled(true);
				editText.button.setBackgroundResource(R.drawable.button_mainpagecity_selector);
			}else{
				editText.button.setClickable(false);
				editText.button.setEnabled(false);
				editText.button.setBackgroundResource(R.drawable.unenable_button_mainpagecity_selector);
			}

		}
		
	}
}
