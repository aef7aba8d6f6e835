// Stand-in for the air purifier SDK's WifiPair (com.dradenix.aircleaner.wifi), played as a purifier
// in pairing mode: pair reports sending, activation and reboot, then (about 1.5 s later, on the main
// thread) the paired device. Its MAC address follows from the network name, so pairing on the same
// network finds the same purifier.
package com.dradenix.aircleaner.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.aircleaner.device.BaseDeviceIO;
import com.dradenix.aircleaner.device.OznerDeviceManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WifiPair {

    public interface WifiPairCallback {
        void onSendingConfig();

        void onWaitingForActivation();

        void onWaitingForReboot();

        void onDevicePaired(BaseDeviceIO device);

        void onPairFailed(Exception e);
    }

    private final WifiPairCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WifiPair(Context context, WifiPairCallback callback) {
        OznerDeviceManager.getInstance().init(context);
        this.callback = callback;
    }

    public void pair(String ssid, String password) {
        handler.removeCallbacksAndMessages(null);
        if (ssid == null || ssid.isEmpty()) {
            final Exception error = new IllegalArgumentException("no Wi-Fi network");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPairFailed(error);
                }
            });
            return;
        }
        final BaseDeviceIO io = new BaseDeviceIO(macFor(ssid), AirPurifier_Mx.MODEL);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSendingConfig();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onWaitingForActivation();
            }
        }, 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onWaitingForReboot();
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onDevicePaired(io);
            }
        }, 1500);
    }

    private static String macFor(String ssid) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(ssid.getBytes(StandardCharsets.UTF_8));
            StringBuilder mac = new StringBuilder("02");
            for (int i = 0; i < 5; i++) {
                mac.append(':').append(String.format("%02X", h[i] & 0xff));
            }
            return mac.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
