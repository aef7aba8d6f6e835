/*
 * Once the image file is saved, marks the activity's image as saved, stores the file path in its
 * share data, and starts the activity's login-and-share flow with the held share callback.
 */
package com.dradenix.airnut.camera;

import com.dradenix.airnut.account.ShareCallback;
import com.dradenix.airnut.camera.utils.FileCallback;

class GenericShareCallback implements FileCallback {

    final PreviewImageActivity activity;
    final ShareCallback shareCallback;

    GenericShareCallback(PreviewImageActivity activity, ShareCallback shareCallback) {
        this.activity = activity;
        this.shareCallback = shareCallback;
    }

    @Override
    public void onSaved(String filePath) {
        activity.imageSaved = true;
        activity.shareData.mImagePath = filePath;
        activity.loginAndShare(shareCallback);
    }
}
