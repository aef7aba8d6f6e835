/*
 * Registers the device at the weather register-user path through the registration base request. It
 * adds no parameters of its own and hands the raw reply body to the callback as a String, without
 * JSON decoding.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.net.kernel.BaseRegistAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class RegistDeviceRequest extends BaseRegistAsyncRequest {

    @Override
    protected MojiRequestParams setParams() {
        // A new, empty parameter set is returned on each call.
        MojiRequestParams requestParams = new MojiRequestParams();
        return requestParams;
    }

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseResponseText(responseString);
    }

    /**
     * The body is returned unchanged, so an empty body reaches the callback as an empty string.
     */
    protected String parseResponseText(String jsonString) throws Exception {
        return jsonString;
    }

    public RegistDeviceRequest(RequestCallback<String> callback) {
        super("/weather/RegisterUser", callback);
    }
}
