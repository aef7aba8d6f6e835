/*
 * Request callback with the same behaviour as ToastErrorCallback: success results are cast to
 * MojiBaseResp and handed to an empty handleResponse, and errors show the system-error toast.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ToastUtil;

class ToastErrorNoOpCallback implements RequestCallback {
    @Override
    public void onRequestSucceed(Object result) {
        // The cast runs even though handleResponse does nothing, so a non-MojiBaseResp result
        // still throws ClassCastException.
        handleResponse((MojiBaseResp) result);
    }

    public void handleResponse(MojiBaseResp result) {

    }

    @Override
    public void onRequestErr(Throwable error) {
        ToastUtil.showToast(Gl.getAppContext(),R.string.errcode_system_error);
    }
}
