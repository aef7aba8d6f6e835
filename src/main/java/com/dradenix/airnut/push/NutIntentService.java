/*
 * Entry point for intents from the push SDK. onHandleIntent runs on the IntentService worker
 * thread and checks both extras on every intent, so one intent can carry a client id, a payload or
 * both. Client ids are stored through AccountKeeper. Payloads are decoded as UTF-8 JSON into a
 * PushEntity and routed by its name.
 */
package com.dradenix.airnut.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.entry.SplashActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.notification.AQINotificationManager;
import com.dradenix.airnut.service.PUSHINFO_TYPE;
import com.dradenix.airnut.service.PushEntity;
import com.dradenix.airnut.service.PushNotifService;

import java.nio.charset.Charset;

/**
 * Receives what the push SDK delivers, registered through PushManager.registerPushIntentService.
 * The SDK sends the client id under "clientid" and a pushed message under "payload" (the bytes of
 * a PushEntity JSON).
 */
public class NutIntentService extends IntentService {

    public NutIntentService() {
        super("NutIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can hand over a null intent when the service is restarted, so it is
        // skipped.
        if (intent == null) {
            return;
        }
        String clientId = intent.getStringExtra("clientid");
        if (clientId != null) {
            onReceiveClientId(this, clientId);
        }
        byte[] payload = intent.getByteArrayExtra("payload");
        if (payload != null) {
            onReceiveMessageData(this, payload);
        }
    }

    /**
     * Keeps the client id; requests send it as "push-id", and the push city is synced once it
     * exists (BaseFragmentActivity.onStop).
     */
    public void onReceiveClientId(Context context, String clientId) {
        AccountKeeper.savePushClientId(clientId);
    }

    /**
     * Station messages (alarm, low battery, offline) go to PushNotifService, which notifies and
     * opens the station screens. The air quality pushes are notified here and open the AQI home
     * through SplashActivity; flag 1 marks today's air quality, any other value tomorrow's.
     */
    public void onReceiveMessageData(Context context, byte[] payload) {
        String pushData = new String(payload, Charset.forName("UTF-8"));
        PushEntity entity = new Gson().fromJson(pushData, PushEntity.class);
        // A message without a name cannot be routed and is dropped.
        if (entity == null || entity.name == null) {
            return;
        }
        PUSHINFO_TYPE pushType;
        try {
            // The name is upper-cased before the lookup, so "an_al" and "AN_AL" both select AN_AL.
            // Unknown names throw IllegalArgumentException and the message is dropped.
            pushType = PUSHINFO_TYPE.valueOf(entity.name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return;
        }
        switch (pushType) {
            case AN_AL:
            case AN_BT:
            case AN_OL:
                Intent intent = new Intent(context, PushNotifService.class);
                // The raw JSON text is passed on whole as the pushdata extra.
                intent.putExtra("pushdata", pushData);
                context.startService(intent);
                break;
            default:
                // Every PUSHINFO_TYPE value not listed above falls here, so a new enum value
                // becomes an AQI notification unless it is added to the cases.
                boolean isTodayAQI = entity.flag == 1;
                // The tracked event follows the same today or tomorrow choice as the notification.
                EventManager.getInstance().track(isTodayAQI ? EVENT_TAG.PUSH_TODAY_SUCCESS_TEST : EVENT_TAG.PUSH_TOMORROW_SUCCESS_TEST);
                new AQINotificationManager().showNotification(entity.title, entity.alert, SplashActivity.class, isTodayAQI);
                break;
        }
    }
}
