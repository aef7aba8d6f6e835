/*
 * On click, tracks a poster event, opens PersonalShareMainActivity and dismisses the popup that
 * held the button.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.personalshare.PersonalShareMainActivity;

class PosterShareClickListener implements View.OnClickListener {
    final AqiMainActivity activity;
    final PopupWindow window;

    PosterShareClickListener(AqiMainActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        EventManager.getInstance().track(EVENT_TAG.POSTER_CLICK);
        // Starting from an Activity context means no new-task flag is needed. The application
        // context only names the target component.
        activity.startActivity(new Intent(activity.getApplicationContext(), PersonalShareMainActivity.class));
        window.dismiss();
    }
}
