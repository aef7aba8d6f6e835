// Stand-in for the air purifier SDK's AirPurifier_Mx (com.dradenix.aircleaner.AirPurifier), played
// as a device in reach: it reports steady sensor readings (24.5 °C, 45 % humidity, VOC level 1,
// PM2.5 35) and obeys power, mode and lock commands, answering each from the main thread's queue
// and announcing the new state with the SDK's "com.ozner.AirPurifier.Status.Changed" broadcast.
package com.dradenix.aircleaner.AirPurifier;

import android.os.Handler;
import android.os.Looper;

import com.dradenix.aircleaner.device.OperateCallback;
import com.dradenix.aircleaner.device.OznerDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AirPurifier_Mx extends AirPurifier {

    public static final String MODEL = "AirPurifier_Mx";
    public static final String ACTION_STATUS_CHANGED = "com.ozner.AirPurifier.Status.Changed";

    public static final int MODE_AUTO = 0;
    public static final int MODE_SILENT = 4;
    public static final int MODE_MANUAL = 5;

    /** Filter life in minutes (90 days). */
    static final int FILTER_MAX_TIME = 90 * 24 * 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AirStatus airStatus = new AirStatus();
    private final Sensor sensor = new Sensor();
    private final DeviceStatus deviceStatus = new DeviceStatus();

    public AirPurifier_Mx(String address, String name) {
        super(address, MODEL, name);
    }

    public AirStatus getAirStatus() {
        return airStatus;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    @Override
    protected void restoreState(JSONObject json) {
        airStatus.power = json.optBoolean("power", true);
        airStatus.mode = json.optInt("mode", MODE_AUTO);
        airStatus.lock = json.optBoolean("lock", false);
        deviceStatus.filterStatus.workTime = json.optInt("filterWorkTime", 0);
    }

    @Override
    protected void storeState(JSONObject json) throws JSONException {
        json.put("power", airStatus.power);
        json.put("mode", airStatus.mode);
        json.put("lock", airStatus.lock);
        json.put("filterWorkTime", deviceStatus.filterStatus.workTime);
    }

    /** The purifier's switches. Commands succeed while the device is on, except power itself. */
    public class AirStatus {
        boolean power = true;
        int mode = MODE_AUTO;
        boolean lock;

        public boolean isPowerOn() {
            return power;
        }

        public int getMode() {
            return mode;
        }

        /** Fan speed: 0 when off; auto 2, silent 1, manual 3. */
        public int getSpeed() {
            if (!power) {
                return 0;
            }
            return mode == MODE_SILENT ? 1 : mode == MODE_MANUAL ? 3 : 2;
        }

        public boolean isLocked() {
            return lock;
        }

        public void setPower(final boolean on, OperateCallback<Void> callback) {
            apply(callback, true, new Runnable() {
                @Override
                public void run() {
                    power = on;
                }
            });
        }

        public void setMode(final int newMode, OperateCallback<Void> callback) {
            apply(callback, false, new Runnable() {
                @Override
                public void run() {
                    mode = newMode;
                }
            });
        }

        public void setLock(final boolean locked, OperateCallback<Void> callback) {
            apply(callback, false, new Runnable() {
                @Override
                public void run() {
                    lock = locked;
                }
            });
        }

        private void apply(final OperateCallback<Void> callback, boolean allowedWhenOff, Runnable change) {
            if (isOffline() || (!allowedWhenOff && !power)) {
                final Throwable error = new IllegalStateException(isOffline() ? "device offline" : "device is off");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
                return;
            }
            change.run();
            saveSetting();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    OznerDeviceManager.getInstance().broadcast(ACTION_STATUS_CHANGED, getAddress());
                }
            });
        }
    }

    /** The purifier's sensor readings. */
    public class Sensor {
        public double getTemperature() {
            return 24.5;
        }

        public double getHumidity() {
            return 45.0;
        }

        public int getVoc() {
            return 1;
        }

        public double getPm25() {
            return 35.0;
        }
    }

    public class DeviceStatus {
        final FilterStatus filterStatus = new FilterStatus();

        public FilterStatus getFilterStatus() {
            return filterStatus;
        }
    }

    /** Filter use, in minutes: time worked and total life. */
    public static class FilterStatus {
        public int workTime;
        public int maxTime = FILTER_MAX_TIME;
    }
}
