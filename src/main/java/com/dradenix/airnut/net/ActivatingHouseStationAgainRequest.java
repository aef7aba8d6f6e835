/*
 * Builds the reconnect request for an existing station. The constructor stores the station id,
 * session, place, Wi-Fi credentials and device fields, and setParams maps them to hyphenated form
 * keys. parseJson reads the reply into an ActivatingHouseStationResp with Gson. The path and
 * callback go to BaseHasAsyncRequest, which uses these two overrides.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * Reconnects an existing station after its Wi-Fi was configured again. The reply is polled like
 * the first activation: code -1 means the device has not reported yet.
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
    private String ssid;
    private String pwd;
    private String qcd;
    private String bssid;
    private int mode;
    private String mac;

    public ActivatingHouseStationAgainRequest(long stationId, String snsId, String sessionId, String longitude,
                                              String latitude, String province, String city, String district,
                                              String street, String streetNumber, String ssid, String pwd,
                                              String qcd, String bssid, int mode, String mac,
                                              RequestCallback<ActivatingHouseStationResp> callback) {
        // Same path family as the first activation.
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
        this.ssid = ssid;
        this.pwd = pwd;
        this.qcd = qcd;
        this.bssid = bssid;
        this.mode = mode;
        this.mac = mac;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        // Malformed JSON makes Gson throw, which parseJson declares. Fields missing from the JSON
        // keep their defaults.
        return new Gson().fromJson(jsonStr, ActivatingHouseStationResp.class);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        // The station is named by its id here; unlike the first activation, no station-name,
        // city-id or mac key is sent.
        param.put("station-id", stationId);
        param.put("longitude", longitude);
        param.put("latitude", latitude);
        param.put("province", province);
        param.put("city", city);
        param.put("district", district);
        param.put("street", street);
        param.put("street-number", streetNumber);
        // The field names and keys differ: ssid goes as wifi and pwd as wifi-pwd.
        param.put("wifi", ssid);
        param.put("wifi-pwd", pwd);
        // qcd travels under the key "key".
        param.put("key", qcd);
        param.put("bssid", bssid);
        // mode is sent as hardware-type and mac as parent-mac.
        param.put("hardware-type", mode);
        param.put("parent-mac", mac);
        return param;
    }
}
