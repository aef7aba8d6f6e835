/*
 * Receives Universal Image Loader callbacks for the account avatar. Only a completed load does
 * anything: it stores the bitmap in the activity's avatarBitmap, where AccountSettingSaveCallback
 * later reads it to cache the avatar.
 */
package com.dradenix.airnut.activity.owner;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 头像下载监听
 * 
 */
class AccountAvatarLoadListener implements ImageLoadingListener {
	final AccountSettingActivity activity;

	AccountAvatarLoadListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A failed or cancelled load leaves the previous bitmap in place.
		activity.avatarBitmap = loadedImage;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
