// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location): how a client locates.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean wifiActiveScan = true;
    private boolean mockEnable;
    private long httpTimeOut = 30000;
    /**
     * The interval stays at 2000 ms because this stub has no setInterval, unlike the SDK, which
     * lets callers set it.
     */
    private long interval = 2000;

    public AMapLocationClientOption() {
    }

    /**
     * The mode is stored, but the client here locates the same way whatever it is, while the SDK
     * picks GPS, network or both by it.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    AMapLocationMode getLocationMode() {
        return locationMode;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    boolean isMockEnable() {
        return mockEnable;
    }

    long getInterval() {
        return interval;
    }
}
