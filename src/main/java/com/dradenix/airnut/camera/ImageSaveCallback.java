/*
 * After a bitmap save finishes, marks the preview activity's image as saved and moves the toast,
 * album refresh and close onto the UI thread.
 */
package com.dradenix.airnut.camera;

import com.dradenix.airnut.camera.utils.FileCallback;

class ImageSaveCallback implements FileCallback {

    ImageSaveCallback(PreviewImageActivity previewImageActivity) {
        super();
        activity = previewImageActivity;
    }

    @Override
    public void onSaved(String s) {
        // Set before posting so a later share or confirm sees the image as saved; the saved path
        // argument is not used here.
        activity.imageSaved = true;
        activity.runOnUiThread(new ShowSavedRunnable(ImageSaveCallback.this));
    }

    final PreviewImageActivity activity;
}
