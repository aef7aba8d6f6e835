/*
 * Runs on the UI thread after a save: tells the user the photo is in the album, broadcasts an
 * album-preview update and closes the preview screen.
 */
package com.dradenix.airnut.camera;

import com.dradenix.airnut.R;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

class ShowSavedRunnable implements Runnable {

    ShowSavedRunnable(ImageSaveCallback imageSaveCallback) {
        super();
        callback = imageSaveCallback;
    }

    @Override
    public void run() {
        ToastUtil.showToast(callback.activity, R.string.saved_to_album);
        // Posted over EventBus so other screens showing the album preview can refresh.
        EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_ALBUM_PREVIEW));
        callback.activity.finish();
    }
    final ImageSaveCallback callback;
}
