package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * Re-activates an existing station after its device was replaced or moved to another Wi-Fi. Same
 * fields as ActivatingHouseStationRequest, keyed by the station id; the reply is polled the same
 * way (rc.c -1 until the device checks in).
 */
public class ActivatingHouseStationAgainRequest extends BaseHasAsyncRequest {
    private long stationId;
    private String snsId;
    private String sessionId;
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

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams requestParams = new MojiRequestParams();
        requestParams.put("sns-id", snsId);
        requestParams.put("session-id", sessionId);
        requestParams.put("station-id", stationId);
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

    public ActivatingHouseStationAgainRequest(long stationId, String snsId, String sessionId, String longitude,
                                              String latitude, String province, String city, String district,
                                              String street, String streetNumber, String wifi, String wifiPwd,
                                              String qcd, String bssid, int hardwareType, String parentMac,
                                              RequestCallback<ActivatingHouseStationResp> callback) {
        super("/HAS/ActivatingHouseStationAgain", callback);
        this.stationId = stationId;
        this.snsId = snsId;
        this.sessionId = sessionId;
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
    }
}
