/*
 * Updates push-notification settings on the push server. Three constructors choose which fields
 * are filled and which callback handles the reply. setParams then sends cityId only when it was
 * set, and it sends the whole group of switches and times only when a today-push time is present.
 * Fields left at their defaults are therefore omitted, so each constructor produces a different
 * parameter set. The reply is parsed as a MojiBaseResp.
 */
package com.dradenix.airnut.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseAqiJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;

public class UpdatePushMsgRequest extends BaseAqiJsonAsyncRequest {
    /**
     * A value of -1 marks "not given"; setParams skips cityId when it still holds -1.
     */
    private int cityId = -1;
    private int msgPushSwitch = -1;
    private int todayPushSwitch = -1;
    private int nextPushSwitch = -1;
    private int warnPushSwitch = -1;
    private String todayPushTime;
    private String nextPushTime;

    @Override
    protected Object parseJson(String JsonString) throws Exception {
        return parseUpdatePushMsgResp(JsonString);
    }

    /**
     * Sets only the city, so todayPushTime stays null and the request carries cityId alone. The
     * NoOpResponseCallback is chosen here instead of one supplied by the caller.
     */
    public UpdatePushMsgRequest(int cityId) {
        super("/airnutpush/push/updatePushMsg", new NoOpResponseCallback());
        this.cityId = cityId;
    }

    public UpdatePushMsgRequest(int cityId, int msgPushSwitch, int todayPushSwitch, String todayPushTime,
                                int nextPushSwitch, String nextPushTime, int warnPushSwitch) {
        // Fills every field. With a non-empty todayPushTime, all seven values are sent.
        super("/airnutpush/push/updatePushMsg", new ToastErrorCallback());
        this.cityId = cityId;
        this.msgPushSwitch = msgPushSwitch;
        this.todayPushSwitch = todayPushSwitch;
        this.nextPushSwitch = nextPushSwitch;
        this.warnPushSwitch = warnPushSwitch;
        this.todayPushTime = todayPushTime;
        this.nextPushTime = nextPushTime;
    }

    /**
     * Leaves cityId at -1, so the request sends the switch and time values without cityId.
     */
    public UpdatePushMsgRequest(int msgPushSwitch, int todayPushSwitch, String todayPushTime,
                                int nextPushSwitch, String nextPushTime, int warnPushSwitch) {
        super("/airnutpush/push/updatePushMsg", new ToastErrorNoOpCallback());
        this.msgPushSwitch = msgPushSwitch;
        this.todayPushSwitch = todayPushSwitch;
        this.nextPushSwitch = nextPushSwitch;
        this.warnPushSwitch = warnPushSwitch;
        this.todayPushTime = todayPushTime;
        this.nextPushTime = nextPushTime;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // Example: new UpdatePushMsgRequest(-1) sends no cityId at all, because -1 is the unset
        // marker.
        if (cityId != -1) {
            params.put("cityId", String.valueOf(cityId));
        }
        // TextUtils.isEmpty is true for null and for "", so an empty today time drops all six
        // switch and time entries together, including nextPushTime and warnPushSwitch.
        if (!TextUtils.isEmpty(todayPushTime)) {
            // The switches are sent as their decimal text, so 1 goes out as "1".
            params.put("msgPushSwitch", String.valueOf(msgPushSwitch));
            params.put("todayPushSwitch", String.valueOf(todayPushSwitch));
            params.put("todayPushTime", todayPushTime);

            params.put("nextPushSwitch", String.valueOf(nextPushSwitch));
            params.put("nextPushTime", nextPushTime);

            params.put("warnPushSwitch", String.valueOf(warnPushSwitch));
        }
        return params;
    }

    protected MojiBaseResp parseUpdatePushMsgResp(String jsonString) throws Exception {
        Gson gson = new Gson();
        MojiBaseResp baseResp = gson.fromJson(jsonString, MojiBaseResp.class);
        return baseResp;
    }
}
