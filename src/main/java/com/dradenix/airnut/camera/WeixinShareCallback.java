/*
 * Continues a WeChat session share once the bitmap has been saved, so the share can use the saved
 * file.
 */
package com.dradenix.airnut.camera;

import com.dradenix.airnut.account.ShareCallback;
import com.dradenix.airnut.account.WXOauthLogin;
import com.dradenix.airnut.camera.utils.FileCallback;
import com.dradenix.airnut.data.ShareData;

class WeixinShareCallback implements FileCallback {

    WeixinShareCallback(PreviewImageActivity previewImageActivity, ShareCallback shareCallback) {
        super();
        activity = previewImageActivity;
        callback = shareCallback;
    }

    @Override
    public void onSaved(String s) {
        // Marking the image saved stops later shares from saving again, and the saved path and the
        // WX_SESSION target must be set on shareData before it is passed to WXOauthLogin.
        activity.imageSaved = true;
        activity.shareData.mImagePath = s;
        activity.shareData.mShareTo = ShareData.SHARE_TO.WX_SESSION;
        (new WXOauthLogin(activity)).share(activity.shareData, callback);
    }

    final PreviewImageActivity activity;
    final ShareCallback callback;
}
