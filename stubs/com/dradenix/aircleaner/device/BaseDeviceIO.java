// Stand-in for the air purifier SDK's BaseDeviceIO (com.dradenix.aircleaner.device): the link to one
// device, known by its MAC address and model.
package com.dradenix.aircleaner.device;

public class BaseDeviceIO {

    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;

    private final String address;
    private final String model;
    public int status = STATUS_CONNECTED;

    public BaseDeviceIO(String address, String model) {
        this.address = address;
        this.model = model;
    }

    public String getAddress() {
        return address;
    }

    public String getModel() {
        return model;
    }

    public String getInfo() {
        return "model=" + model + " address=" + address + " status=" + status;
    }
}
