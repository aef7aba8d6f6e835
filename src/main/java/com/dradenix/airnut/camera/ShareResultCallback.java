/*
 * Receives the outcome of a WeChat, QQ or Weibo share, reports it for the target chosen at
 * construction, and on success closes the preview screen.
 */
package com.dradenix.airnut.camera;

import com.dradenix.airnut.account.ShareCallback;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

class ShareResultCallback implements ShareCallback {

    ShareResultCallback(PreviewImageActivity previewImageActivity, PreviewImageActivity.SHARE share) {
        super();
        activity = previewImageActivity;
        this.share = share;
    }

    @Override
    public void onResult(boolean b) {
        MojiLog.debug("PreviewImageActivity", " b = " + b);
        // On success it reports 0, posts FINISH_CAMERA_ACTIVITY over EventBus so other listeners
        // can close the camera screen, then finishes this one; on failure it reports 1 and leaves
        // the screen open for another try.
        if (b) {
            activity.reportShareResult(share, 0);
            EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.FINISH_CAMERA_ACTIVITY));
            activity.finish();
        } else {
            activity.reportShareResult(share, 1);
        }
    }

    final PreviewImageActivity activity;
    final PreviewImageActivity.SHARE share;

}
