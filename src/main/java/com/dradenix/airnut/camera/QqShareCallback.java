/*
 * After the image file is saved, records the saved flag and path on the activity's share data,
 * sets the target to a QQ session, and passes that data and the held share callback to a new QQ
 * OAuth login's share call.
 */
package com.dradenix.airnut.camera;

import com.dradenix.airnut.account.QQOauthLogin;
import com.dradenix.airnut.account.ShareCallback;
import com.dradenix.airnut.camera.utils.FileCallback;
import com.dradenix.airnut.data.ShareData;

class QqShareCallback implements FileCallback {
    final PreviewImageActivity activity;
    final ShareCallback shareCallback;

    QqShareCallback(PreviewImageActivity activity, ShareCallback shareCallback) {
        this.activity = activity;
        this.shareCallback = shareCallback;
    }

    @Override
    public void onSaved(String filePath) {
        activity.imageSaved = true;
        activity.shareData.mImagePath = filePath;
        // The target is set before the share call so that the share data handed to it already
        // names QQ as its destination.
        activity.shareData.mShareTo = ShareData.SHARE_TO.QQ_SESSION;
        QQOauthLogin oauthLogin = new QQOauthLogin(activity);
        oauthLogin.share(activity.shareData, shareCallback);
    }
}
