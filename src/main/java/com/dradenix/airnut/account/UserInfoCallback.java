/*
 * Handles a user-info response. When ok() holds, it starts an asynchronous avatar download if the
 * face URL is non-empty and stores the MojiUserInfo through AccountKeeper. The response is then
 * forwarded to the wrapped callback whether or not it was ok. Errors pass straight through.
 */
package com.dradenix.airnut.account;

import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

class UserInfoCallback implements RequestCallback {
  final AccountManager manager;

  final RequestCallback callback;

  UserInfoCallback(AccountManager manager, RequestCallback callback) {
    this.manager = manager;

    this.callback = callback;
  }

  @Override
  public void onRequestSucceed(Object response) {
    handleUserInfoResult((MojiUserInfoResp) response);
  }

  @Override
  public void onRequestErr(Throwable throwable) {
    callback.onRequestErr(throwable);
  }

  public void handleUserInfoResult(MojiUserInfoResp userInfoResp) {

    if (userInfoResp.ok()) {
      MojiUserInfo info = userInfoResp.mUserInfo;

      if (Util.isNotEmpty(info.face)) {
        // The load finishes later in AvatarLoadingListener, so the avatar may be saved after the
        // callback below has already run.
        ImageLoader.getInstance().loadImage(info.face, new AvatarLoadingListener(this));
      }

      AccountKeeper.getInstance().saveMojiUserInfo(info);
    }

    callback.onRequestSucceed(userInfoResp);
  }
}
