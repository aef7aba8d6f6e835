/*
 * Request callback that, on success, writes the response's toString to the Android log under the
 * tag UserSettingRequest, and on any error shows the system-error toast through the application
 * context.
 */
package com.dradenix.airnut.net;

import android.util.Log;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ToastUtil;

class LogResponseCallback implements RequestCallback {
    @Override
    public void onRequestSucceed(Object result) {
        // The cast throws ClassCastException unless the result is a MojiBaseResp, and a null
        // result fails on toString inside logResponse.
        logResponse((MojiBaseResp) result);
    }

    public void logResponse(MojiBaseResp result) {
        Log.i("UserSettingRequest", result.toString());
    }

    @Override
    public void onRequestErr(Throwable error) {
        ToastUtil.showToast(Gl.getAppContext(),R.string.errcode_system_error);
    }
}
