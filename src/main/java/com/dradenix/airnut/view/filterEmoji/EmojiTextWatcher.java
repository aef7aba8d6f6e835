/*
 * TextWatcher for FilterEmojiEditText. When an insertion contains characters that EmotionMgr
 * flags, it shows a toast and restores the text and cursor saved before the edit. It reads and
 * writes the edit text's fields and does nothing after a change.
 */
package com.dradenix.airnut.view.filterEmoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import com.dradenix.airnut.activity.base.EmotionMgr;
import com.dradenix.airnut.util.ToastUtil;

class EmojiTextWatcher implements TextWatcher {

	final FilterEmojiEditText editText;
	

	EmojiTextWatcher(FilterEmojiEditText editText) {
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

			// The inserted text is the span of count characters at start; deletions are never checked.
			boolean blocked = count > 0
					&& EmotionMgr.getInstance().containsIllegalXmlChar(s.subSequence(start, start + count).toString()); 

			if (blocked) {
				ToastUtil.showToast(editText.context, "不能输入该字符");
				editText.ignoreChange = true;
				// ignoreChange makes the nested beforeTextChanged from setText keep the saved
				// snapshot. The nested onTextChanged then clears the flag, so the next user edit
				// is checked again.
				editText.setText(editText.lastText);
				
				Editable spannable = editText.getText();
				if( spannable instanceof Spannable) {
					// Puts the cursor back where it was before the rejected insertion.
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

		}
	}
}
