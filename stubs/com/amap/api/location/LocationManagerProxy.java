// Stand-in for LocationManagerProxy, the older AMap location API (com.amap.api.location). Each
// registered listener gets the device's location (see AMapLocation, always with its address) on
// the main thread at once, then every minTime ms while it stays registered.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private static LocationManagerProxy instance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context);
        } else if (context.getApplicationContext() != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** provider is the SDK's source name ("lbs"); the device has one location store for all. */
    public void requestLocationData(String provider, final long minTime, float minDistance,
            final AMapLocationListener listener) {
        // minDistance is ignored here, so each round reports whether or not the device moved,
        // while the SDK waits for that much movement.
        if (listener == null) {
            return;
        }
        removeUpdates(listener);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (requests.get(listener) != this) {
                    return;
                }
                if (minTime > 0) {
                    handler.postDelayed(this, minTime);
                } else {
                    requests.remove(listener);
                }
                listener.onLocationChanged(AMapLocation.locate(context, true, true));
            }
        };
        requests.put(listener, task);
        handler.post(task);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable task = requests.remove(listener);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /** Drops every request; the next getInstance makes a new proxy. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        requests.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
