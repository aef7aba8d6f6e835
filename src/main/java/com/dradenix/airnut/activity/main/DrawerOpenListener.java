/*
 * Sliding-menu listener whose only job is to record the drawer-open tracking event each time the
 * side menu finishes opening.
 */
package com.dradenix.airnut.activity.main;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;

class DrawerOpenListener implements SlidingMenu.OnOpenedListener {
    final MainAirInfoActivity activity;

    DrawerOpenListener(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened() {
        //侧边栏打开统计
        EventManager.getInstance().track(EVENT_TAG.MAIN_SLIDING_DRAWER_OPEN);
    }
}
