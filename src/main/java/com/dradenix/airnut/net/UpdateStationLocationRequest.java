/*
 * Builds the request that moves a station to a new position for the signed-in user. The
 * constructor stores the session, station id, coordinates and address parts, setParams maps each
 * to a form key, and the reply is parsed into a MojiBaseResp.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * Moves a station to a new place: coordinates as text and the address parts.
 */
public class UpdateStationLocationRequest extends BaseHasAsyncRequest {

    private String snsId;
    private String sessionId;
    private long stationId;
    private String latitude;
    private String longitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;

    /**
     * latitude comes before longitude here, the reverse of the activation requests, so callers
     * must keep this order.
     */
    public UpdateStationLocationRequest(String snsId, String sessionId, long stationId, String latitude,
                                        String longitude, String province, String city, String district,
                                        String street, String address, RequestCallback<MojiBaseResp> callback) {
        super("/HAS/UpdateStationLocation", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.address = address;
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        // Malformed JSON throws out of parseJson.
        return new Gson().fromJson(jsonStr, MojiBaseResp.class);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams param = new MojiRequestParams();
        param.put("sns-id", snsId);
        param.put("session-id", sessionId);
        param.put("station-id", stationId);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        param.put("province", province);
        param.put("city", city);
        param.put("district", district);
        param.put("street", street);
        // The full address goes under "address"; there is no street-number key as in the
        // activation requests.
        param.put("address", address);
        return param;
    }
}
