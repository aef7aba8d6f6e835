/*
 * Sliding-menu activity base whose only addition is configuring analytics with the app channel and
 * reporting each resume to it.
 */
package com.dradenix.airnut.activity.base;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.dradenix.airnut.Gl;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseSlidingFragmentActivity extends SlidingFragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "UMENG_APP_KEY_PLACEHOLDER", Gl.getChannel()));
        MobclickAgent.onResume(this);

    }
}
