/*
 * Short-lived service that does all its work in onCreate: it enters the foreground with
 * notification id 102, leaves it at once and stops itself. Nothing can bind to it.
 */
package com.dradenix.airnut.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * Removes DaemonService's foreground notification: it takes the same id 102 in the foreground,
 * leaves the foreground with its notification removed, and stops. DaemonService stays in the
 * foreground without a notification showing.
 */
public class CancelNotificationService extends Service {
    private static final String logTag = CancelNotificationService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Runs only on API 18 and later; on older systems the service simply stops.
            if (Build.VERSION.SDK_INT >= 18) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setSmallIcon(R.drawable.morecitys_location_icon).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.app_name));
                startForeground(102, builder.build());
                // true removes the notification as the service leaves the foreground.
                stopForeground(true);
            }
        } catch (Exception e) {
            // Failures are only logged, and stopSelf below still runs.
            MojiLog.error(logTag, e.getMessage());
        }
        // Called from onCreate, so the service ends right after its first start, whatever happened
        // above.
        stopSelf();
    }
}
