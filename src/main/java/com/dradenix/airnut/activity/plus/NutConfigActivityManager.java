/*
 * Lazily created, process-wide registry of the activities in the configuration flow, so one call
 * can close them all, as the skip button on NameForNutActivity does.
 */
package com.dradenix.airnut.activity.plus;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class NutConfigActivityManager {
    private static NutConfigActivityManager instance;
    private List<Activity> activities = new LinkedList<Activity>();

    private NutConfigActivityManager() {
    }

    public static NutConfigActivityManager getInstance() {
        if (instance == null) {
            instance = new NutConfigActivityManager();
        }
        return instance;
    }

    /**
     * The list only grows here. finishAll empties it.
     */
    public void register(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes entries in registration order, once per registration, then clears the list so
     * finished activities are no longer held.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
