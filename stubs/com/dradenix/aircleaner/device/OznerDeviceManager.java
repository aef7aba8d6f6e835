// Stand-in for the air purifier SDK's OznerDeviceManager (com.dradenix.aircleaner.device): the
// paired devices, by MAC address. Saved devices are kept in the app's preferences (once a context
// is known: pairing and the SDK's service give it) and reported with the SDK's
// "com.ozner.manager.device.change" broadcast.
package com.dradenix.aircleaner.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradenix.aircleaner.AirPurifier.AirPurifierManager;
import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class OznerDeviceManager {

    public static final String ACTION_DEVICE_CHANGE = "com.ozner.manager.device.change";
    public static final String EXTRA_ADDRESS = "Address";

    private static final String PREFS = "ozner_devices";

    private static OznerDeviceManager instance;

    private final Map<String, OznerDevice> devices = new LinkedHashMap<String, OznerDevice>();
    private Context context;

    private OznerDeviceManager() {
    }

    public static synchronized OznerDeviceManager getInstance() {
        if (instance == null) {
            instance = new OznerDeviceManager();
        }
        return instance;
    }

    /**
     * Gives the manager the app's context and loads the devices saved before. A new application
     * context (a restarted app) replaces the devices in memory with those it has saved.
     */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == this.context) {
            return;
        }
        this.context = app;
        devices.clear();
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (devices.containsKey(e.getKey()) || !(e.getValue() instanceof String)) {
                continue;
            }
            try {
                JSONObject json = new JSONObject((String) e.getValue());
                String model = json.optString("model");
                if (AirPurifierManager.isAirPurifier(model)) {
                    OznerDevice device = new AirPurifier_Mx(e.getKey(), json.optString("name", null));
                    device.restoreState(json);
                    devices.put(e.getKey(), device);
                }
            } catch (JSONException ignored) {
                // A damaged entry is skipped.
            }
        }
    }

    /** The saved device with this MAC address, or null. */
    public synchronized OznerDevice getDevice(String address) {
        return address == null ? null : devices.get(address);
    }

    /**
     * The device behind a link: the saved one with its address, else a new device for its model
     * (null for a model this SDK does not know), not saved until save is called.
     */
    public synchronized OznerDevice getDevice(BaseDeviceIO io) {
        if (io == null) {
            return null;
        }
        OznerDevice saved = devices.get(io.getAddress());
        if (saved != null) {
            return saved;
        }
        if (AirPurifierManager.isAirPurifier(io.getModel())) {
            return new AirPurifier_Mx(io.getAddress(), null);
        }
        return null;
    }

    public void save(OznerDevice device) {
        if (device == null) {
            return;
        }
        synchronized (this) {
            devices.put(device.getAddress(), device);
        }
        persist(device);
        broadcast(ACTION_DEVICE_CHANGE, device.getAddress());
    }

    public void removeDevice(OznerDevice device) {
        if (device == null) {
            return;
        }
        synchronized (this) {
            devices.remove(device.getAddress());
        }
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(device.getAddress()).apply();
        }
        broadcast(ACTION_DEVICE_CHANGE, device.getAddress());
    }

    /** Writes a saved device's state; a device that was never saved is not written. */
    void persist(OznerDevice device) {
        if (context == null || getDevice(device.getAddress()) != device) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("model", device.getModel());
            json.put("name", device.getName());
            device.storeState(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(device.getAddress(), json.toString()).apply();
    }

    /** Sends one of the SDK's broadcasts, to this app only. */
    public void broadcast(String action, String address) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ADDRESS, address);
        context.sendBroadcast(intent);
    }
}
