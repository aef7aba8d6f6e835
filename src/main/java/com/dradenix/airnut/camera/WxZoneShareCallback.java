/*
 * After the image file is saved, marks it saved, stores the path, sets the WX_ZONE target, and
 * shares the activity's share data through a new WX OAuth login with the held callback.
 */
package com.dradenix.airnut.camera;

import com.dradenix.airnut.account.ShareCallback;
import com.dradenix.airnut.account.WXOauthLogin;
import com.dradenix.airnut.camera.utils.FileCallback;
import com.dradenix.airnut.data.ShareData;

class WxZoneShareCallback implements FileCallback {

    final PreviewImageActivity activity;
    final ShareCallback shareCallback;

    WxZoneShareCallback(PreviewImageActivity activity, ShareCallback shareCallback) {
        this.activity = activity;
        this.shareCallback = shareCallback;
    }

    @Override
    public void onSaved(String filePath) {
        activity.imageSaved = true;
        activity.shareData.mImagePath = filePath;
        // This is set before the share call on the next line, which receives this same share data
        // object.
        activity.shareData.mShareTo = ShareData.SHARE_TO.WX_ZONE;
        (new WXOauthLogin(activity)).share(activity.shareData, shareCallback);
    }
}
