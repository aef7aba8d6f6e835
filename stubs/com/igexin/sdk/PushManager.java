// Stand-in for Getui's PushManager (com.igexin.sdk). The real SDK connects to Getui's push servers;
// this one only keeps the state the app sets: whether it was initialised (and with which service
// classes) and whether push is turned on, saved in the app's preferences so it survives restarts.
// As the SDK does, it starts the app's push service on initialize and hands the client id (made
// once, then kept) to the app's intent service as the extra "clientid"; pushed messages reach that
// service the same way, as the extra "payload".
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_push_stub";
    private static final String KEY_TURNED_ON = "push_turned_on";
    private static final String KEY_CLIENT_ID = "client_id";

    private static PushManager instance;

    private boolean initialized;
    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Only marks the manager initialised; no service starts and no client id is sent, unlike the
     * Getui SDK, which starts its service and connects here. With this overload a client id
     * reaches the app only if registerPushIntentService is called afterwards.
     */
    public void initialize(Context context) {
        initialized = true;
    }

    /** Initialises with the app's own push service class, which the SDK runs in. */
    public void initialize(Context context, Class<?> pushService) {
        initialized = true;
        pushServiceClass = pushService;
        context.startService(new Intent(context, pushService));
        deliverClientId(context);
    }

    /** The app's service that receives messages and the client id. */
    public void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
        deliverClientId(context);
    }

    /** Once initialised and with an intent service, the SDK reports its client id there. */
    private void deliverClientId(Context context) {
        if (!initialized || intentServiceClass == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        context.startService(new Intent(context, intentServiceClass).putExtra("clientid", clientId));
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_TURNED_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_TURNED_ON, false).apply();
    }

    /** Push is on unless the app turned it off. */
    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_TURNED_ON, true);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
