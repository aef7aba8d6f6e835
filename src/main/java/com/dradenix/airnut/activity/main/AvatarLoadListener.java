/*
 * Image-loader listener that caches a successfully loaded avatar bitmap in the account store as a
 * Base64 string; started, failed and cancelled loads do nothing.
 */
package com.dradenix.airnut.activity.main;

import android.graphics.Bitmap;
import android.view.View;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.util.image.Base64Util;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AvatarLoadListener implements ImageLoadingListener {
    final LeftSlidingMenuFragment fragment;

    AvatarLoadListener(LeftSlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View loadedImage, Bitmap loadedBitmap) {
        // A null bitmap leaves the stored avatar untouched; otherwise the old value is cleared
        // before the new encoding is saved.
        if (loadedBitmap != null) {
            AccountKeeper.getInstance().clearOwnerHomeAvatar();
            AccountKeeper.getInstance().saveOwnerHomeAvatar(Base64Util.bitmapToBase64(loadedBitmap));
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
