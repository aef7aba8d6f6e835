// Stand-in for the Tencent QQ SDK's IUiListener (com.tencent.tauth): the answer to a sign-in,
// share or API call.
package com.tencent.tauth;

public interface IUiListener {

    /** response is the answer's JSONObject. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
