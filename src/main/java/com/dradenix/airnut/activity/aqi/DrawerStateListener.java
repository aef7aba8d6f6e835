/*
 * Announces drawer opening and closing on EventBus as a DrawerChangeEvent, with true when opened
 * and false when closed. An analytics event is tracked only on opening. Slide and state-change
 * callbacks do nothing.
 */
package com.dradenix.airnut.activity.aqi;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.DrawerChangeEvent;

import org.greenrobot.eventbus.EventBus;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    final AqiMainActivity activity;

    DrawerStateListener(AqiMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {}

    @Override
    public void onDrawerOpened(View drawerView) {
        EventBus.getDefault().post(new DrawerChangeEvent(true));
        // This fires whenever the drawer finishes opening, including opening by a swipe, so the
        // tracked count is not limited to clicks.
        EventManager.getInstance().track(EVENT_TAG.LEFT_MENU_CLICK);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        EventBus.getDefault().post(new DrawerChangeEvent(false));
    }

    @Override
    public void onDrawerStateChanged(int newState) {}
}
