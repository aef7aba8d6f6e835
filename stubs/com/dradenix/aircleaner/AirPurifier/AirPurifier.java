// Stand-in for the air purifier SDK's AirPurifier (com.dradenix.aircleaner.AirPurifier): a paired
// purifier. The stand-in device is always in reach, so it is never offline.
package com.dradenix.aircleaner.AirPurifier;

import com.dradenix.aircleaner.device.OznerDevice;

public abstract class AirPurifier extends OznerDevice {

    protected AirPurifier(String address, String model, String name) {
        super(address, model, name);
    }

    public boolean isOffline() {
        return false;
    }
}
