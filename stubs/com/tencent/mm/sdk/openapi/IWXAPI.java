// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Whether the WeChat app (com.tencent.mm) is installed. */
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands the request to WeChat; true when it was handed over. */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from the intent that started <package>.wxapi.WXEntryActivity and
     * passes it to the handler; false for an intent that holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
