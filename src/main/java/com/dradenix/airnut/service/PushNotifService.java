/*
 * Shows push messages as notifications with a custom layout, always opening MainSlidingActivity
 * with extras that tell it which station or page to show. onHandleIntent parses the pushdata JSON
 * and ignores messages for other sns IDs. It stores the chosen intent in mResultIntent, which
 * showResidentNotification then reads, so that field must be set before the builder is made.
 */
package com.dradenix.airnut.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.main.MainSlidingActivity;

public class PushNotifService extends IntentService {

    /**
     * Carries the target intent from onHandleIntent to showResidentNotification.
     */
    private Intent mResultIntent = null;
    private NotificationManager mManager;

    public PushNotifService() {
        super("AirnutNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String pushData = intent.getStringExtra("pushdata");
        PushEntity entity = new Gson().fromJson(pushData, PushEntity.class);
        if (entity.sns == AccountKeeper.getSnsId()) {
            // The name must match an enum constant case-insensitively; otherwise valueOf throws
            // and nothing is shown.
            PUSHINFO_TYPE push_type = PUSHINFO_TYPE.valueOf(entity.name.toUpperCase());
            switch (push_type) {
                case AN_BT:
                    mResultIntent = new Intent(this, MainSlidingActivity.class);
                    mResultIntent.putExtra("push_station_id", entity.stationid + "");
                    break;
                case AN_AL:
                    mResultIntent = new Intent(this, MainSlidingActivity.class);
                    // AN_AL also opens MainSlidingActivity, with push_to_page naming the page and
                    // station-id naming the station.
                    mResultIntent.putExtra("push_to_page", "improve_activity");
                    mResultIntent.putExtra("station-id", entity.stationid + "");
                    break;
                case AN_OL:
                    mResultIntent = new Intent(this, MainSlidingActivity.class);
                    mResultIntent.putExtra("push_station_id", entity.stationid + "");
                    break;
            }
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notiBuilder = showResidentNotification(entity.title, entity.alert);
            // The ID is the type's ordinal plus the station ID, so a newer push of the same type
            // for the same station replaces the older notification. Different pairs can still
            // collide: ordinal 0 with station 5 and ordinal 1 with station 4 both give ID 5.
            mManager.notify((int) (push_type.ordinal() + entity.stationid), notiBuilder.build());
        }
    }

    /***
     * 构建推送通知的内容。
     */
    private NotificationCompat.Builder showResidentNotification(String title, String content) {
        // The visible title and alert are drawn by the RemoteViews layout that setContent attaches
        // below.
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.getui_notification2);
        notiBuilder.setTicker(title);
        notiBuilder.setContentTitle("Message is coming...");
        notiBuilder.setContentText("hello world");
        notiBuilder.setSmallIcon(R.drawable.airnut_icon);
        notiBuilder.setAutoCancel(true);


        contentView.setImageViewResource(R.id.notification_image, R.drawable.airnut_icon);
        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_alert, content);

        // A time-based request code with FLAG_ONE_SHOT gives each notification its own single-use
        // PendingIntent, so extras from different pushes do not overwrite each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), mResultIntent,
                PendingIntent.FLAG_ONE_SHOT);

        notiBuilder.setContentIntent(pendingIntent);

        notiBuilder.setContent(contentView);

        return notiBuilder;
    }
}
