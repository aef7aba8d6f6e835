/*
 * A sticky background service, launched through the static start helper, which logs an error
 * instead of throwing if the platform refuses the start. On creation it moves itself to the
 * foreground with notification id 102, but only on releases below Android 7.1. From API 18 it uses
 * a built notification, and below that a bare Notification. On 7.1 and newer it stays an ordinary
 * started service. onStartCommand returns START_STICKY, so the system recreates the service after
 * killing it.
 */
package com.dradenix.airnut.keepalive;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.log.MojiLog;

public class DaemonService extends Service {
    private static final String logTag = DaemonService.class.getSimpleName();


    public static void start(Context context) {
        try {
            // Catching Exception keeps callers such as the job service from crashing when the
            // system rejects a background start.
            context.startService(new Intent(context, DaemonService.class));
        } catch (Exception e) {
            MojiLog.error(logTag, e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MojiLog.info(logTag, "---------onCreate!");

        try {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                if (Build.VERSION.SDK_INT >= 18) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                    builder.setSmallIcon(R.drawable.morecitys_location_icon).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.app_name));

                    // 绑定Notification，发起一个通知,id为取消用
                    startForeground(102, builder.build());
                    // 用来抵消通知
                    startService(new Intent(this, CancelNotificationService.class));
                } else {
                    startForeground(102, new Notification());
                }
            }
        } catch (Exception e) {
            MojiLog.error(logTag, e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        MojiLog.info(logTag, "---------onDestroy!");
        super.onDestroy();
    }



}
