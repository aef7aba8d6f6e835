/*
 * Builds a long, screen-centred toast whose whole content is the view_apply_visit_toast layout.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dradenix.airnut.R;

/**
 * Long toast, centred on the screen, telling the user that the request to visit a station was sent
 * and now waits for the owner.
 */
public class ApplyVisitToast extends Toast {

    public ApplyVisitToast(Context context) {
        super(context);
        // The layout is inflated with no parent because the toast hosts it; setView replaces the
        // default toast text view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_apply_visit_toast, null);
        setView(view);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_LONG);
    }
}
