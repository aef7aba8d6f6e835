/*
 * Empty Service: onStartCommand only returns START_STICKY and onBind returns null. Clients can
 * start it but cannot bind to it.
 */
package com.dradenix.airnut.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own push service, handed to PushManager.initialize. The push SDK runs its connection
 * inside this service, so it only has to stay alive; it binds nothing itself.
 */
public class NutPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system after being killed, so the push connection comes back.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null refuses binding; the service is only ever started.
        return null;
    }
}
