/*
 * Resolves a location through the LBS JSON query path and decodes the reply into
 * ServerLocationResp. The request sends a coordinate pair, a location text, or both. setParams
 * rebuilds the parameters on each call. parseJson logs the raw body under the class-name tag
 * before decoding it with Gson.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.ServerLocationResp;
import com.dradenix.airnut.net.kernel.BaseLbsJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

public class ServerLocationRequest extends BaseLbsJsonAsyncRequest {

        /**
         * Uses the simple class name, so renaming the class changes the log tag.
         */
        private static final String TAG = ServerLocationRequest.class.getSimpleName();
        private double latitude;
        private double longitude;
        private String location;

        @Override
        protected MojiRequestParams setParams() {
                MojiRequestParams requestParams = new MojiRequestParams();
                // Coordinates are sent only if at least one of them is non-zero. So (0.0, 0.0)
                // sends no coordinates and only the location text goes out, while (0.0, 116.4)
                // sends both as "0.0" and "116.4".
                if (latitude != 0 || longitude != 0) {
                        requestParams.put("latitude", String.valueOf(latitude));
                        requestParams.put("longitude", String.valueOf(longitude));
                }
                // location is always put, whether or not coordinates were added.
                requestParams.put("location", location);
                // coordinate_system is sent on every call, always as the text "2".
                requestParams.put("coordinate_system", String.valueOf(2));
                return requestParams;
        }

        @Override
        protected Object parseJson(String responseString) throws Exception {
                return parseServerLocationResp(responseString);
        }

        protected ServerLocationResp parseServerLocationResp(String jsonString) throws Exception {
                MojiLog.debug(TAG, "parseJson " + jsonString);
                Gson gson = new Gson();
                ServerLocationResp serverLocationResp = gson.fromJson(jsonString, ServerLocationResp.class);
                return serverLocationResp;
        }

        public ServerLocationRequest(double latitude, double longitude, String location, RequestCallback<ServerLocationResp> callback) {
                super("/location/json/query", callback);
                this.latitude = latitude;
                this.longitude = longitude;
                this.location = location;
        }
}
