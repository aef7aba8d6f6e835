/*
 * Builds the first-activation request for a new station. The shorter constructor forwards to the
 * longer one with bleMac set to "", and the longer one takes the Bluetooth address. setParams maps
 * every stored field to a hyphenated form key, and parseJson reads the reply as an
 * ActivatingHouseStationResp with Gson. The path and callback go to BaseHasAsyncRequest, which
 * calls these overrides.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * Registers a newly configured station (Wi-Fi or Bluetooth) with its name, place, Wi-Fi
 * credentials and configuration code. The reply carries the new station in "is".
 */
public class ActivatingHouseStationRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    private String name;
    private String longitude;
    private String latitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String ssid;
    private String pwd;
    /** The configuration code the device reported. */
    private String qcd;
    private String bssid;
    /** The device's hardware type. */
    private int mode;
    /** The parent station's mac for a node device, "" otherwise. */
    private String mac;
    /**
     * The account's city, sent as city-id; it is an int, while all the place fields are strings.
     */
    private int accountCityId;
    /** The Bluetooth address of a sport device, "" for Wi-Fi stations. */
    private String bleMac;

    public ActivatingHouseStationRequest(String snsId, String sessionId, String name, String longitude,
                                         String latitude, String province, String city, String district,
                                         String street, String streetNumber, String ssid, String pwd, String qcd,
                                         String bssid, int mode, String mac, int accountCityId,
                                         RequestCallback<ActivatingHouseStationResp> callback) {
        // Every argument is forwarded unchanged; only bleMac is added.
        this(snsId, sessionId, name, longitude, latitude, province, city, district, street, streetNumber, ssid,
                pwd, qcd, bssid, mode, mac, accountCityId, "", callback);
    }

    public ActivatingHouseStationRequest(String snsId, String sessionId, String name, String longitude,
                                         String latitude, String province, String city, String district,
                                         String street, String streetNumber, String ssid, String pwd, String qcd,
                                         String bssid, int mode, String mac, int accountCityId, String bleMac,
                                         RequestCallback<ActivatingHouseStationResp> callback) {
        super("/HAS/ActivatingHouseStation", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.name = name;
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
        this.accountCityId = accountCityId;
        this.bleMac = bleMac;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        // Malformed JSON throws out of parseJson; fields missing from the reply keep their
        // defaults.
        return new Gson().fromJson(jsonStr, ActivatingHouseStationResp.class);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        // The chosen name is sent here, whereas the reconnect request sends station-id instead.
        param.put("station-name", name);
        param.put("longitude", longitude);
        param.put("latitude", latitude);
        param.put("province", province);
        param.put("city", city);
        param.put("district", district);
        param.put("street", street);
        param.put("street-number", streetNumber);
        // Wi-Fi credentials go as wifi and wifi-pwd, with whatever the caller passed, including
        // for Bluetooth devices.
        param.put("wifi", ssid);
        param.put("wifi-pwd", pwd);
        // qcd travels under the key "key", and mode under hardware-type.
        param.put("key", qcd);
        param.put("bssid", bssid);
        param.put("hardware-type", mode);
        // mac is sent as parent-mac, while bleMac below goes under the plain key mac, so the two
        // addresses must not be swapped.
        param.put("parent-mac", mac);
        param.put("city-id", accountCityId);
        param.put("mac", bleMac);
        return param;
    }
}
