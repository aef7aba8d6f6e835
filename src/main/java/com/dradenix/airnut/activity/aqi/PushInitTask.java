/*
 * A Runnable that sets up the push service. It first initializes PushManager with NutPushService
 * and then registers NutIntentService to receive push intents. Both calls use the application
 * context, so the work does not hold on to the activity.
 */
package com.dradenix.airnut.activity.aqi;

import com.igexin.sdk.PushManager;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.push.NutIntentService;
import com.dradenix.airnut.push.NutPushService;

class PushInitTask implements Runnable {
    final AqiMainActivity activity;

    PushInitTask(AqiMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PushManager.getInstance().initialize(Gl.getAppContext(), NutPushService.class);
        PushManager.getInstance().registerPushIntentService(Gl.getAppContext(), NutIntentService.class);
    }
}
