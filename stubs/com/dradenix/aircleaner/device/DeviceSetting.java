// Stand-in for the air purifier SDK's device settings (com.dradenix.aircleaner.device): what the
// user named the device.
package com.dradenix.aircleaner.device;

public class DeviceSetting {

    private String name;

    public DeviceSetting(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
