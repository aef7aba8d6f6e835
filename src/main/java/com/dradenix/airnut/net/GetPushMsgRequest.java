/*
 * Calls "/airnutpush/push/getPushMsg" through the AqiJson base class and parses the body into
 * PushSetting. It adds no parameters of its own.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.PushSetting;
import com.dradenix.airnut.net.kernel.BaseAqiJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

// 获取用户push开关设置
public class GetPushMsgRequest extends BaseAqiJsonAsyncRequest {

    public GetPushMsgRequest(RequestCallback<PushSetting> callback) {
        super("/airnutpush/push/getPushMsg", callback);
    }

    @Override
    protected Object parseJson(String jsonStr) throws Exception {
        return parsePushSetting(jsonStr);
    }

    @Override
    protected MojiRequestParams setParams() {
        // Returns an empty params object rather than null; no keys are added here.
        MojiRequestParams param = new MojiRequestParams();
        return param;
    }

    protected PushSetting parsePushSetting(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, PushSetting.class);
    }
}
