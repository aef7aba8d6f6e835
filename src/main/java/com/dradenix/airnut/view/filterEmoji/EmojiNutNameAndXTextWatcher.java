/*
 * TextWatcher for FilterEmojiEditTextForNutNameAndX. It rejects insertions containing characters
 * that EmotionMgr flags, restoring the last text and cursor. After accepted changes it hides the
 * linked image view when the text is empty and shows it otherwise.
 */
package com.dradenix.airnut.view.filterEmoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dradenix.airnut.activity.base.EmotionMgr;
import com.dradenix.airnut.util.ToastUtil;

class EmojiNutNameAndXTextWatcher implements TextWatcher {

	final FilterEmojiEditTextForNutNameAndX editText;
	

	EmojiNutNameAndXTextWatcher(FilterEmojiEditTextForNutNameAndX editText) {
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

			// The inserted range comes from the cursor's movement. Deletions, or edits that leave
			// the cursor in place, are not checked.
			boolean blocked = editText.newSelectionEnd > editText.prevSelectionEnd
					&& EmotionMgr.getInstance().containsIllegalXmlChar(s.subSequence(editText.prevSelectionEnd, editText.newSelectionEnd).toString()); 

			if (blocked) {
                ToastUtil.showToast(editText.context, "不能输入该字符");
                editText.ignoreChange = true;
                // Nested callbacks from setText skip the snapshot and reset ignoreChange, so the
                // nested afterTextChanged sets the image visibility for the restored text.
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
			// Without an image view set, accepted changes have no visible effect here.
			if(editText.imageView!=null){
				if (TextUtils.isEmpty(s.toString())){
					editText.imageView.setVisibility(View.GONE);
				} else {
					editText.imageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}



}
