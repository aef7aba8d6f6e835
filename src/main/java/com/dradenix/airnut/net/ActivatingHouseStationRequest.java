package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * Activates a new station for the user. Wi-Fi devices send the home network and the activation
 * code (qcd) their configuration carried; Bluetooth devices send empty Wi-Fi fields and their own
 * mac instead. The reply holds the new station (is.id), or rc.c -1 while the device has not
 * checked in yet, so callers poll.
 */
public class ActivatingHouseStationRequest extends BaseHasAsyncRequest {
    private String snsId;
    private String sessionId;
    private String stationName;
    private String longitude;
    private String latitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String wifi;
    private String wifiPwd;
    private String qcd;
    private String bssid;
    private int hardwareType;
    private String parentMac;
    private int cityId;
    private String mac;

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams requestParams = new MojiRequestParams();
        requestParams.put("sns-id", snsId);
        requestParams.put("session-id", sessionId);
        requestParams.put("station-name", stationName);
        // Null values (no coordinates configured, or a two-node device) are left out.
        requestParams.put("longitude", longitude);
        requestParams.put("latitude", latitude);
        requestParams.put("province", province);
        requestParams.put("city", city);
        requestParams.put("district", district);
        requestParams.put("street", street);
        requestParams.put("street-number", streetNumber);
        requestParams.put("wifi", wifi);
        requestParams.put("wifi_pwd", wifiPwd);
        requestParams.put("key", qcd);
        requestParams.put("wifi_mac", bssid);
        requestParams.put("hardware-type", hardwareType);
        requestParams.put("parent-mac", parentMac);
        requestParams.put("city-id", cityId);
        requestParams.put("mac", mac);
        return requestParams;
    }

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseActivatingResp(responseString);
    }

    protected ActivatingHouseStationResp parseActivatingResp(String jsonString) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ActivatingHouseStationResp.class);
    }

    /**
     * Wi-Fi activation: the device itself has no mac yet on the app's side.
     */
    public ActivatingHouseStationRequest(String snsId, String sessionId, String stationName, String longitude,
                                         String latitude, String province, String city, String district,
                                         String street, String streetNumber, String wifi, String wifiPwd, String qcd,
                                         String bssid, int hardwareType, String parentMac, int cityId,
                                         RequestCallback<ActivatingHouseStationResp> callback) {
        this(snsId, sessionId, stationName, longitude, latitude, province, city, district, street, streetNumber,
                wifi, wifiPwd, qcd, bssid, hardwareType, parentMac, cityId, "", callback);
    }

    public ActivatingHouseStationRequest(String snsId, String sessionId, String stationName, String longitude,
                                         String latitude, String province, String city, String district,
                                         String street, String streetNumber, String wifi, String wifiPwd, String qcd,
                                         String bssid, int hardwareType, String parentMac, int cityId, String mac,
                                         RequestCallback<ActivatingHouseStationResp> callback) {
        super("/HAS/ActivatingHouseStation", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationName = stationName;
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
        this.wifi = wifi;
        this.wifiPwd = wifiPwd;
        this.qcd = qcd;
        this.bssid = bssid;
        this.hardwareType = hardwareType;
        this.parentMac = parentMac;
        this.cityId = cityId;
        this.mac = mac;
    }
}
