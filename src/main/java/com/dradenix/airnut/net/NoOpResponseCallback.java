/*
 * Request callback that ignores both outcomes: a success result is only cast to MojiBaseResp and
 * passed to an empty handleResponse, and errors are dropped.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class NoOpResponseCallback implements RequestCallback {
    @Override
    public void onRequestSucceed(Object result) {
        handleResponse((MojiBaseResp) result);
    }

    public void handleResponse(MojiBaseResp result) {

    }

    @Override
    public void onRequestErr(Throwable error) {

    }
}
