/*
 * Reports by toast the outcome of a visit request sent from the detail fragment. An ok reply shows
 * a fixed success text and a rejected one shows resp.rc.p. A network error shows a fixed failure
 * text and logs the error message at debug level. No fragment state is changed.
 */
package com.dradenix.airnut.activity.main;


import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

class SendRequestCallback implements RequestCallback {
    final MapViewAirNutDetailFragment fragment;

    SendRequestCallback(MapViewAirNutDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleSendResponse((MojiBaseResp) result);
    }

    public void handleSendResponse(MojiBaseResp resp) {
        if (resp.ok()) {
            ToastUtil.showToast(Gl.getAppContext(), "访问请求已成功发送");
        } else {
            ToastUtil.showToast(Gl.getAppContext(), resp.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        ToastUtil.showToast(Gl.getAppContext(), "请求发送失败");
        MojiLog.debug("MapViewAirNutDetailFragment", "onRequestErr " + e.getMessage());
    }
}
