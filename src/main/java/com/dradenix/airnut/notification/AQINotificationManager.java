/*
 * Posts a high-priority notification with sound that opens the given activity. The intent extras
 * mark the launch as coming from a notification and say whether it concerns today's AQI. Each call
 * takes a fresh id from a static counter, so new notifications are added alongside earlier ones
 * instead of replacing them.
 */
package com.dradenix.airnut.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;

import java.util.concurrent.atomic.AtomicInteger;

public class AQINotificationManager
{
    /**
     * Shared by all instances and starting at 0; getAndIncrement hands out distinct ids even
     * across threads.
     */
    protected static AtomicInteger notificationIdCounter = new AtomicInteger(0);

    public void showNotification(String title, String contentInfo, Class intentClass, boolean isTodayAQI)
    {
        Intent intent = new Intent(Gl.getAppContext(), intentClass);
        intent.putExtra("isFromNotification", true);
        intent.putExtra("isTodayAQI", isTodayAQI);
        // The request code depends on isTodayAQI, so notifications with different
        // isTodayAQI values keep separate PendingIntents and their own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                Gl.getAppContext(), isTodayAQI ? 1 : 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(Gl.getAppContext());
        notificationBuilder.setContentTitle(title)
                .setContentText(contentInfo)
                .setTicker(title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(Gl.getAppContext().getResources(), R.mipmap.aqi_notification_icon))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // On API 21 and later, the small icon and accent color set here override the launcher icon
        // chosen in the builder chain.
        if(Build.VERSION.SDK_INT>= 21){
            notificationBuilder.setSmallIcon(R.drawable.notification_small_icon);
            notificationBuilder.setColor(Gl.getAppContext().getResources().getColor(R.color.green_little));
        }else{
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        Notification notification = notificationBuilder.build();
        // Plain assignment replaces any flags the builder set, leaving only auto-cancel, which
        // matches setAutoCancel(true).
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The OR keeps the builder's defaults and adds sound.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.priority = Notification.PRIORITY_HIGH;
        NotificationManager notificationManager = (NotificationManager) Gl.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationIdCounter.getAndIncrement(), notification);
    }
}
