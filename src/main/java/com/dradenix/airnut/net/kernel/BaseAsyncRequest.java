/*
 * Shared skeleton for every request type here. A subclass picks the HTTP method, supplies
 * parameters through setParams, and turns the response text into T through parseJson. doRequest
 * dispatches to doGet or doPost, which send through one static client. setResponseHandler wraps
 * parseJson and the callback in a loopj handler, so the parsed object reaches onRequestSucceed and
 * errors reach onRequestErr. Subclasses override doPost, doGet or debugRequest to change the host,
 * body format or logging.
 */
package com.dradenix.airnut.net.kernel;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.dradenix.airnut.util.log.MojiLog;

import org.apache.http.Header;

abstract class BaseAsyncRequest<T> {

    /**
     * Timeout in milliseconds, that is 30 seconds.
     */
    private static final int DEFAULT_TIMEOUT = 30000;

    /**
     * This field is private, so each subclass keeps its own copy of the URL it actually sends to.
     */
    private String mUrl;
    RequestCallback<T> mCallback;
    /**
     * One client serves all instances, so settings such as the timeout apply to every request sent
     * through it.
     */
    static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    public BaseAsyncRequest(String url) {
        this(url, null, DEFAULT_TIMEOUT);
    }

    public BaseAsyncRequest(String url, RequestCallback<T> callback) {
        this(url, callback, DEFAULT_TIMEOUT);
    }

    public BaseAsyncRequest(String url, RequestCallback<T> callback, int timeout) {
        mUrl = url;
        mCallback = callback;
        // The timeout is set on the shared client, so the most recently constructed request
        // decides it for all later sends.
        CLIENT.setTimeout(timeout);
    }

    public void setCallback(RequestCallback<T> callback) {
        this.mCallback = callback;
    }

    public void doRequest() {
        // UPLOAD matches no case, so nothing is sent for it, although debug output still runs.
        switch (httpMethodEnum()) {
            case GET:
                doGet();
                break;
            case POST:
                doPost();
                break;
        }
        MojiLog.debug("kai", "TIme:doRequest");
        // debugRequest runs after the send has been handed to the client, not before.
        if (HttpConfig.DEBUG) {
            debugRequest();
        }
    }

    protected abstract T parseJson(String response) throws Exception;

    protected abstract HttpMethodEnum httpMethodEnum();

    /**
     * 程序转交数据
     */
    protected abstract MojiRequestParams setParams();

    @SuppressWarnings("unchecked")
    protected ResponseHandlerInterface setResponseHandler() {
        // Without a callback this stays null, and null is what the caller passes on as the
        // handler.
        ResponseHandlerInterface responseHandler = null;
        if (mCallback != null) {
            responseHandler = new BaseJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, Object response) {
                    // response is whatever parseResponse returned from parseJson, cast to T
                    // without a check.
                    mCallback.onRequestSucceed((T) response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String rawJsonData, Object errorResponse) {
                    mCallback.onRequestErr(throwable);
                }

                @Override
                protected Object parseResponse(String rawJsonData,
                                               boolean isFailure) throws Throwable {
                    // isFailure is ignored, so failure bodies get the same logging and parseJson;
                    // an exception from parseJson is thrown out of parseResponse.
                    if (HttpConfig.HTTPRESP_COUT) {
                        // long responses are logged in chunks of 3000 characters
                        if (rawJsonData.length() > 3000) {
                            // For example, a 7000-character body logs [0,3000) under rescounter0,
                            // [3000,6000) under rescounter3000 and [6000,7000) under
                            // rescounter6000.
                            int counter = 0;
                            do {
                                if (counter + 3000 < rawJsonData.length()) {
                                    MojiLog.info(
                                            "rescounter" + counter,
                                            rawJsonData.substring(counter, counter
                                                    + 3000));
                                } else {
                                    MojiLog.info(
                                            "rescounter" + counter,
                                            rawJsonData.substring(counter,
                                                    rawJsonData.length()));
                                }
                                counter += 3000;
                            } while (counter < rawJsonData.length());
                        } else {
                            MojiLog.info("resinfo", rawJsonData);
                        }
                    }
                    return parseJson(rawJsonData);
                }
            };
        }
        return responseHandler;
    }

    /**
     * setParams is called twice, once for the log line and once for the send, so it must give the
     * same result on repeated calls.
     */
    void doPost() {
        MojiLog.debug("kai", "TIme:doPost mUrl = " + mUrl);
        MojiLog.debug("kai", "TIme:doPost Para = " + mUrl + " , "
                + setParams().toJSONObject().toString());
        CLIENT.post(HttpConfig.url(mUrl), setParams(), setResponseHandler());
    }

    void doGet() {
        MojiLog.debug("kai", "TIme:doGet");
        MojiLog.error("qzh", "get" + mUrl);
        CLIENT.get(HttpConfig.url(mUrl), setParams(), setResponseHandler());
    }

    /**
     * Prints to standard output rather than through MojiLog, and only when HTTPREQ_COUT is on.
     */
    void debugRequest() {
        if (HttpConfig.HTTPREQ_COUT) {
            System.out.println(mUrl + " " + setParams().toString());
        }
    }

}
