/*
 * Starts one AMap location fix per call. Each request builds a fresh client and option set and
 * picks the location mode. It then registers an AMapLocationForwarder that destroys the client
 * after its first result and passes that result to the caller's listener, so a client lives only
 * until its first fix.
 */
package com.dradenix.airnut.location;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.dradenix.airnut.BuildConfig;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.Util;

public class AMapLocationManager {

    /**
     * 使用高德定位方式，请求定位
     *
     * @param listener 定位结果回调
     */
    public void requestLocation(final AMapLocationResultListener listener) {

        // A new client is made per call and handed to the forwarder, which stops and destroys it
        // after the first result.
        AMapLocationClient mLocationClient = new AMapLocationClient(Gl.getAppContext());
        // The mode is battery-saving by default, device sensors when the location service is off,
        // and device sensors in every debug build regardless. For example, a release build with
        // location services off ends up with Device_Sensors. The options also ask for address
        // data, a single fix, no active Wi-Fi scan, allowed mock locations and a 5000 ms network
        // timeout.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        AMapLocationClientOption.AMapLocationMode mode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
        //若gps开关是关的,此处设置为仅用设备定位
        if (!Util.isLocationServiceEnabled(Gl.getAppContext()))
            mode = AMapLocationClientOption.AMapLocationMode.Device_Sensors;
        //debug模式下始终仅用设备定位
        if (BuildConfig.DEBUG)
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        else
            mLocationOption.setLocationMode(mode);
        // 需要返回地址信息
        mLocationOption.setNeedAddress(true);
        // 只定位一次
        mLocationOption.setOnceLocation(true);
        // 不强制刷新WIFI
        mLocationOption.setWifiActiveScan(false);
        // 允许模拟位置
        mLocationOption.setMockEnable(true);
        //网络请求超时时间设为5秒
        mLocationOption.setHttpTimeOut(5000);
        //定位结果经转接器回调
        mLocationClient.setLocationListener(new AMapLocationForwarder(this, mLocationClient, listener));
        // The listener and options are set before startLocation, so the fix is taken with these
        // settings and delivered through the forwarder.
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }
}
