// Stand-in for the air purifier SDK's OznerBLEService (com.dradenix.aircleaner.application): the
// service the SDK keeps its device links in. Here it gives the device manager the app's context.
package com.dradenix.aircleaner.application;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dradenix.aircleaner.device.OznerDeviceManager;

public class OznerBLEService extends Service {

    private final OznerBLEBinder binder = new OznerBLEBinder();

    public class OznerBLEBinder extends Binder {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OznerDeviceManager.getInstance().init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
