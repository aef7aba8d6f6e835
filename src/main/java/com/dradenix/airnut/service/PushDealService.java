/*
 * Turns a push message into a system notification on the IntentService worker thread. The JSON in
 * the pushdata extra is parsed with Gson into a PushEntity, and the notification is shown only
 * when its sns matches the signed-in account's sns ID. The message name picks the activity to
 * open; for two types it also posts a PushMsgEvent with the station ID on EventBus right away. The
 * notification is built with either the pre-Honeycomb API or Notification.Builder, depending on
 * the SDK level.
 */
package com.dradenix.airnut.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.main.ImproveProposalActivity;
import com.dradenix.airnut.activity.main.MainSlidingActivity;
import com.dradenix.airnut.eventbus.PushMsgEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class PushDealService extends IntentService {
    public PushDealService() {
        super("PushDealService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String pushData = intent.getStringExtra("pushdata");
        PushEntity entity = new Gson().fromJson(pushData, PushEntity.class);
        if (entity.sns == AccountKeeper.getSnsId()) {
            Intent resultIntent = null;
            // name is matched case-insensitively against the enum constants; an unknown name makes
            // valueOf throw, so no notification is shown.
            PUSHINFO_TYPE push_type = PUSHINFO_TYPE.valueOf(entity.name.toUpperCase());
            switch (push_type) {
                case AN_BT:
                    resultIntent = new Intent(this, MainSlidingActivity.class);
                    // The event is posted when the push arrives, not when the user taps the
                    // notification.
                    EventBus.getDefault().post(new PushMsgEvent(entity.stationid));
                    break;
                case AN_AL:
                    resultIntent = new Intent(this, ImproveProposalActivity.class);
                    resultIntent.putExtra("station-id", entity.stationid + "");
                    break;
                case AN_OL:
                    resultIntent = new Intent(this, MainSlidingActivity.class);
                    EventBus.getDefault().post(new PushMsgEvent(entity.stationid));
                    break;
                default:
                    resultIntent = new Intent(this, MainSlidingActivity.class);
                    break;
            }

            // Request code 0 with FLAG_UPDATE_CURRENT makes notifications that open the same
            // activity share one PendingIntent, and its extras are replaced by those of the latest
            // push.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int icon = R.drawable.airnut_icon;
            Notification noti = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                noti = new Notification();
                noti.setLatestEventInfo(this, entity.title, entity.alert, contentIntent);
            } else {
                Notification.Builder notification = new Notification.Builder(this);
                notification.setSmallIcon(icon).setTicker(entity.title).setContentText(entity.alert).setAutoCancel(true);
                if (!TextUtils.isEmpty(entity.icon)) {
                    // A blocking load is acceptable here because onHandleIntent runs off the main
                    // thread; a failed load leaves only the small icon.
                    Bitmap largeIcon = ImageLoader.getInstance().loadImageSync(entity.icon);
                    if (largeIcon != null) {
                        notification.setLargeIcon(largeIcon);
                    }
                }
                notification.setContentIntent(contentIntent);
                // build() exists from API 16; getNotification() covers API levels 11 to 15.
                if (Build.VERSION.SDK_INT >= 16) {
                    noti = notification.build();
                } else {
                    noti = notification.getNotification();
                }
            }
            // A time-based ID gives each push its own notification instead of replacing the
            // previous one.
            mNotificationManager.notify((int) System.currentTimeMillis(), noti);

        }
    }
}
