/*
 * A dialog pinned to the bottom of the screen at full width, with a capture entry and a cancel
 * entry. Capture opens CaptureImageActivity, and both entries then close the dialog; a touch
 * outside also closes it.
 */
package com.dradenix.airnut.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dradenix.airnut.R;
import com.dradenix.airnut.camera.CaptureImageActivity;

/**
 * Bottom sheet offered by the "photo" entry of the station home: take a photo with the station's
 * readings on it (the app's camera screen), or cancel.
 */
public class CustomPhotoDialog extends Dialog implements View.OnClickListener {
    public CustomPhotoDialog(Context context) {
        super(context, R.style.dialog);
        // The content has to be set before findViewById can find the two entries.
        setContentView(R.layout.view_custom_photo_dialog);
        findViewById(R.id.photo_dialog_capture).setOnClickListener(this);
        findViewById(R.id.photo_dialog_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrapped height makes the dialog sit as a sheet
            // along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_dialog_capture) {
            // Started from the dialog's own context; dismiss follows on either entry.
            getContext().startActivity(new Intent(getContext(), CaptureImageActivity.class));
        }
        dismiss();
    }
}
