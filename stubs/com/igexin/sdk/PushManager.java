// Stand-in for Getui's PushManager (com.igexin.sdk). The real SDK connects to Getui's push servers;
// this one only keeps the state the app sets: whether it was initialised (and with which service
// classes) and whether push is turned on, saved in the app's preferences so it survives restarts.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {

    private static final String PREFS = "getui_push_stub";
    private static final String KEY_TURNED_ON = "push_turned_on";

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

    public void initialize(Context context) {
        initialized = true;
    }

    /** Initialises with the app's own push service class. */
    public void initialize(Context context, Class<?> pushService) {
        initialized = true;
        pushServiceClass = pushService;
    }

    /** The app's service that receives messages and the client id. */
    public void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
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
