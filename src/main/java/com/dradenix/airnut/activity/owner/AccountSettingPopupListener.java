/*
 * Click handler for the account settings popup's album item. It opens the system content picker
 * for any image type, shows a toast when that fails, and closes the popup.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;
import android.view.View;

import com.dradenix.airnut.R;

/**
 * 从相册选择头像后关闭弹窗
 * 
 */
class AccountSettingPopupListener implements View.OnClickListener {
	final AccountSettingActivity activity;

	AccountSettingPopupListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * The picked image comes back under request code 100, where onActivityResult crops it.
	 */
	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intent, 100);
		} catch (Exception e) {
			// startActivityForResult throws ActivityNotFoundException when no app handles
			// GET_CONTENT for images; that ends up here as the no_local_pic_back toast.
			activity.showToastRes(R.string.no_local_pic_back);
		}
		// Outside the try, so the popup closes whether or not the picker opened.
		activity.dismissPopup();
	}
}
