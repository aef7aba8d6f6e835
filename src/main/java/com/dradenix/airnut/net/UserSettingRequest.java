/*
 * Sends the device's user settings to the push service. The constructor stores a token, MAC, city,
 * coordinates and three integer flags. setParams puts all eight into the request under the names
 * the fields already use. The reply is parsed as a MojiBaseResp and handed to a
 * LogResponseCallback that the constructor creates itself, so callers get no result back.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseLbsJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;

/**
 * 上传用户信息设置
 */
public class UserSettingRequest extends BaseLbsJsonAsyncRequest {

    private String token;
    private String mac;
    private long cityId;
    /**
     * Latitude and longitude are kept as Strings and sent without any conversion or range check.
     */
    private String lat;
    private String lng;
    private int binding;
    private int stateAll;
    private int stateAir;

    @Override
    protected Object parseJson(String jsonString) throws Exception {
        return parseUserSettingResp(jsonString);
    }

    public UserSettingRequest(String token, String mac, long cityId, String lat, String lng,
                              int binding, int stateAll, int stateAir) {
        // Unlike most requests here, this passes an absolute address instead of a relative path.
        // It then calls setUrl with that same address.
        super("http://push-api.example/airnutpush/setting/UserSetting",
                new LogResponseCallback());
        setUrl("http://push-api.example/airnutpush/setting/UserSetting");
        this.token = token;
        this.mac = mac;
        this.cityId = cityId;
        this.lat = lat;
        this.lng = lng;
        this.binding = binding;
        this.stateAll = stateAll;
        this.stateAir = stateAir;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("token", token);
        params.put("mac", mac);
        params.put("cityId", cityId);
        params.put("lat", lat);
        params.put("lng", lng);
        // binding, stateAll and stateAir are sent as the caller's ints without validation.
        params.put("binding", binding);
        params.put("stateAll", stateAll);
        params.put("stateAir", stateAir);
        return params;
    }

    /**
     * Only the base response fields are parsed from the reply.
     */
    protected MojiBaseResp parseUserSettingResp(String jsonString) throws Exception {
        Gson gson = new Gson();
        MojiBaseResp userSettingResp = gson.fromJson(jsonString, MojiBaseResp.class);
        return userSettingResp;
    }
}
