package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * Moves one station to a new address and coordinates. Coordinates are sent as the caller formats
 * them.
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
    private String streetNumber;

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams requestParams = new MojiRequestParams();
        requestParams.put("sns-id", snsId);
        requestParams.put("session-id", sessionId);
        requestParams.put("station-id", stationId);
        requestParams.put("latitude", latitude);
        requestParams.put("longitude", longitude);
        requestParams.put("province", province);
        requestParams.put("city", city);
        requestParams.put("district", district);
        requestParams.put("street", street);
        requestParams.put("street-number", streetNumber);
        return requestParams;
    }

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseBaseResp(responseString);
    }

    protected MojiBaseResp parseBaseResp(String jsonString) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, MojiBaseResp.class);
    }

    public UpdateStationLocationRequest(String snsId, String sessionId, long stationId, String latitude,
                                        String longitude, String province, String city, String district,
                                        String street, String streetNumber, RequestCallback<MojiBaseResp> callback) {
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
        this.streetNumber = streetNumber;
    }
}
