/*
 * Calls the activity's loadAvatar with the avatarUrl of the AccountSettingSaveCallback it wraps,
 * so the new avatar appears after a successful save.
 */
package com.dradenix.airnut.activity.owner;

/**
 * 修改成功后在界面上加载新头像
 * 
 */
class AccountSettingAvatarRunnable implements Runnable {
	final AccountSettingSaveCallback callback;

	AccountSettingAvatarRunnable(AccountSettingSaveCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.loadAvatar(callback.avatarUrl);
	}
}
