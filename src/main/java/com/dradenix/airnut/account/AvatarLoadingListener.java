/*
 * Receives the result of loading the user's avatar image, and once a bitmap arrives replaces the
 * stored owner avatar with its Base64 text. Start, failure and cancel events do nothing, so a
 * failed or cancelled load leaves any earlier avatar in place.
 */
package com.dradenix.airnut.account;

import android.graphics.Bitmap;
import android.view.View;

import com.dradenix.airnut.util.image.Base64Util;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AvatarLoadingListener implements ImageLoadingListener {

  final UserInfoCallback parent;

  AvatarLoadingListener(UserInfoCallback parent) {
    this.parent = parent;
  }

  @Override
  public void onLoadingStarted(String url, View view) {
  }

  @Override
  public void onLoadingFailed(String url, View view, FailReason failReason) {
  }

  @Override
  public void onLoadingComplete(String url, View view, Bitmap bitmap) {

    AccountKeeper.getInstance().clearOwnerHomeAvatar();

    AccountKeeper.getInstance().saveOwnerHomeAvatar(Base64Util.bitmapToBase64(bitmap));
  }

  @Override
  public void onLoadingCancelled(String url, View view) {
  }
}
