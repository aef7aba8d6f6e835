// Stand-in for the air purifier SDK's OznerDevice (com.dradenix.aircleaner.device): one paired
// device with its settings. Settings change in memory and are kept by saveSetting.
package com.dradenix.aircleaner.device;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OznerDevice {

    private final String address;
    private final String model;
    private final DeviceSetting setting;

    protected OznerDevice(String address, String model, String name) {
        this.address = address;
        this.model = model;
        this.setting = new DeviceSetting(name);
    }

    public String getAddress() {
        return address;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return setting.getName();
    }

    public DeviceSetting getSetting() {
        return setting;
    }

    /** Keeps the settings (the name) and the device state with the saved device. */
    public void saveSetting() {
        OznerDeviceManager.getInstance().persist(this);
    }

    /** Adds the device's own state to what the manager keeps. */
    protected void storeState(JSONObject json) throws JSONException {
    }

    /** Takes back the state storeState added. */
    protected void restoreState(JSONObject json) {
    }

    /** The app stops using the device for now; it stays paired. */
    public void onStop() {
    }
}
