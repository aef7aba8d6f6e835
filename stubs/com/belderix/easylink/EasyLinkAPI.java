// Stand-in for the EasyLink SDK's EasyLinkAPI (com.belderix.easylink). The real one broadcasts the
// Wi-Fi credentials in packet lengths for a device in configuration mode and waits for the device
// to report back (FTC). This one plays a device that receives them: 2 seconds after startFTC the
// listener hears from it, on the main thread, unless stopFTC or stopEasyLink came first.
package com.belderix.easylink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class EasyLinkAPI {

    static final long DEVICE_REPORT_DELAY_MS = 2000;
    static final String DEVICE_NAME = "EasyLink_Device";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingReport;

    public EasyLinkAPI(Context context) {
        this.context = context;
    }

    public void startFTC(final String ssid, String key, byte[] userInfo, final FTCListener listener) {
        stopFTC();
        final String info = userInfo == null ? "" : new String(userInfo, StandardCharsets.UTF_8);
        pendingReport = new Runnable() {
            @Override
            public void run() {
                pendingReport = null;
                JSONObject json = new JSONObject();
                try {
                    json.put("N", DEVICE_NAME);
                    json.put("SSID", ssid);
                    json.put("UserInfo", info);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (listener != null) {
                    listener.onFTCfinished(DEVICE_NAME, json.toString());
                }
            }
        };
        handler.postDelayed(pendingReport, DEVICE_REPORT_DELAY_MS);
    }

    /** Stops waiting for the device. */
    public void stopFTC() {
        if (pendingReport != null) {
            handler.removeCallbacks(pendingReport);
            pendingReport = null;
        }
    }

    /** Stops sending the credentials; a device that has not reported yet never will. */
    public void stopEasyLink() {
        stopFTC();
    }
}
