// Stand-in for the EasyLink SDK's EasyLinkAPI (com.belderix.easylink). The real one broadcasts the
// Wi-Fi credentials in packet lengths for a device in configuration mode and waits for the device
// to report back (FTC). This one plays a device that receives them: 2 seconds after startFTC the
// listener hears from it, on the main thread, unless stopFTC or stopEasyLink came first. The
// device, now on the network, then checks in at the backend with the user info it was given (its
// configuration code): POST /device/online to the server of the system property airnut.server,
// the replacement backend; without that property the vendor's cloud is out of reach and nothing
// is sent.
package com.belderix.easylink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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

    /**
     * The key argument is ignored here, though the real SDK sends the password along with the
     * SSID. The played device's report and check-in carry only the SSID and the user info, and a
     * null or empty user info means no check-in is sent.
     */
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
                checkIn(ssid, info);
            }
        };
        handler.postDelayed(pendingReport, DEVICE_REPORT_DELAY_MS);
    }

    /** The device reaches the backend over its new network, off the phone's threads. */
    private static void checkIn(final String ssid, final String key) {
        final String server = System.getProperty("airnut.server");
        if (server == null || server.isEmpty() || key.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(server + "/device/online").openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String body = "key=" + URLEncoder.encode(key, "UTF-8") + "&wifi="
                            + URLEncoder.encode(ssid == null ? "" : ssid, "UTF-8");
                    OutputStream out = c.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    c.getResponseCode();
                    c.disconnect();
                } catch (Exception e) {
                    // The backend is unreachable: the device stays offline.
                }
            }
        }, "easylink-device").start();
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
