/*
 * Changes a station's volume. The constructor stores the sns, session and station identifiers plus
 * the volume, and setParams sends all four to the VolumeSettings path. The reply is parsed by Gson
 * into a MojiBaseResp for the callback. The parameters match TestVoiceRequest's except for the
 * endpoint.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * 根据用户设置的音量调节仪器当前的音量大小。
 */
public class VolumeSettingsRequest extends BaseHasAsyncRequest {
    private String snsId;
    private long stationId;
    private String sessionId;
    /**
     * The volume is kept as the caller's String and sent as is, so this class applies no range.
     */
    private String volume;

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseVolumeSettingsResp(JsonString);
    }

    public VolumeSettingsRequest(String snsId, String sessionId, long stationId, String volume, RequestCallback<MojiBaseResp> callback) {
        super("/HAS/VolumeSettings", callback);
        this.snsId = snsId;
        this.sessionId = sessionId;
        this.stationId = stationId;
        this.volume = volume;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", snsId);
        params.put("session-id", sessionId);
        params.put("station-id", stationId);
        // This is the only entry that differs from the shared three identifier parameters.
        params.put("volume", volume);
        return params;
    }

    /**
     * Only the base response fields are read; a malformed body makes Gson throw through parseJson.
     */
    protected MojiBaseResp parseVolumeSettingsResp(String JsonString) throws Exception {
        Gson gson = new Gson();
        MojiBaseResp volumeSettingsResp = gson.fromJson(JsonString, MojiBaseResp.class);
        return volumeSettingsResp;
    }
}
