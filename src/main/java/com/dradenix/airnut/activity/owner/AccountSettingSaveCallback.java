/*
 * Handles the reply to a profile save. On success it updates and stores the user info, caches the
 * avatar bitmap, reloads the avatar on the UI thread, posts an UPDATE_AVATAR event and sets result
 * 101. Otherwise it toasts the server message.
 */
package com.dradenix.airnut.activity.owner;

import android.text.TextUtils;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.image.Base64Util;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传个人信息
 * 
 */
class AccountSettingSaveCallback implements RequestCallback<MojiBaseResp> {
	final AccountSettingActivity activity;
	final String faceName;
	final String value;
	final String avatarUrl;

	AccountSettingSaveCallback(AccountSettingActivity activity, String faceName, String value, String avatarUrl) {
		this.activity = activity;
		this.faceName = faceName;
		this.value = value;
		this.avatarUrl = avatarUrl;
	}

	@Override
	public void onRequestSucceed(MojiBaseResp resp) {
		handleSaveResult(resp);
	}

	public void handleSaveResult(MojiBaseResp resp) {
		// The loading dialog is closed first, so it goes away on both the ok branch and the
		// rejected branch.
		activity.dismissLoadingDialog();
		if (resp.ok()) {
			activity.showToast("修改成功");
			// face is the fixed prefix plus faceName, set on every success. An empty value
			// keeps the old nickname.
			activity.userInfo.face = "http://cdn.example/images/sns_user_face/" + faceName;
			if (!TextUtils.isEmpty(value)) {
				activity.userInfo.nickname = value;
			}
			AccountKeeper.getInstance().saveMojiUserInfo(activity.userInfo);
			// The bitmap comes from AccountAvatarLoadListener; while none has loaded, the cached
			// owner-home avatar is left untouched.
			if (activity.avatarBitmap != null) {
				AccountKeeper.getInstance().clearOwnerHomeAvatar();
				AccountKeeper.getInstance().saveOwnerHomeAvatar(Base64Util.bitmapToBase64(activity.avatarBitmap));
			}
			// runOnUiThread keeps loadAvatar on the main thread, whatever thread delivers this
			// callback.
			activity.runOnUiThread(new AccountSettingAvatarRunnable(this));
			EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_AVATAR, avatarUrl));
			activity.setResult(101);
		} else {
			activity.showToast(resp.rc.p);
		}
	}

	@Override
	public void onRequestErr(Throwable ex) {
		activity.showToast("修改失败");
		activity.dismissLoadingDialog();
	}
}
