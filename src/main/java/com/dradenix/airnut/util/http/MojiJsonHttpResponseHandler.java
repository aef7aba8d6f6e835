/*
 * Handles JSON replies by reading their "rc" object. A code c of "0" hands the whole reply to the
 * subclass's jsonSuccess. Any other code shows its message p as a toast and runs the failure
 * hooks. Transport failures show p from the error body when one is present, and otherwise a
 * network-exception string. Every toast goes through Toast(String), which touches the UI only
 * while the held activity is alive and then calls jsonfailure().
 */
package com.dradenix.airnut.util.http;

import android.app.Activity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.oldframe.BaseAsynClient;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.log.MojiLog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 基于JSON的HTTP访问事件监听类
 */
public abstract class MojiJsonHttpResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = MojiJsonHttpResponseHandler.class.getSimpleName();
    private Activity mActivity;
    /**
     * Controls only whether the loading dialog is dismissed after a successful reply; the toast
     * path dismisses it regardless of this flag.
     */
    private boolean isDismissDialog = true;
    /**
     * Suppresses only the toast text; dialog dismissal and jsonfailure() still run when this is
     * false.
     */
    private Boolean isShowToast = true;

    public MojiJsonHttpResponseHandler(Activity context) {
        mActivity = context;
    }

    public MojiJsonHttpResponseHandler(Activity context, boolean dismissDialog) {
        mActivity = context;
        isDismissDialog = dismissDialog;
    }

    public void disableToast() {
        isShowToast = false;
    }

    public void enableToast() {
        isShowToast = true;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            MojiLog.debug(TAG, "response = " + response);
            // A reply without "rc", or an exception thrown from jsonSuccess, lands in the catch
            // below and shows the network-exception toast.
            JSONObject json = response.getJSONObject("rc");
            final String c = json.optString("c");
            String p = json.optString("p");

            if ("0".equals(c)) {
                jsonSuccess(response);
                // Runs only after jsonSuccess returns normally; the dialog closes only if the
                // activity is alive, is a BaseFragmentActivity and isDismissDialog is true.
                if (!checkActivityIsFinish(mActivity))
                    if (mActivity instanceof BaseFragmentActivity && isDismissDialog) {
                        ((BaseFragmentActivity) mActivity).dismissLoadingDialog();
                    }
            } else {
                // Code 5001 resets BaseAsynClient's mask and skips jsonfailure(String); other
                // codes first pass c to jsonfailure(String). Both paths then reach jsonfailure()
                // through Toast.
                if ("5001".equals(c)) {
                    BaseAsynClient.resetMask();
                    Toast(p);
                } else {
                    jsonfailure(c);
                    Toast(p);
                }
                MojiLog.debug("chao", "错误信息：" + p);
            }

        } catch (Exception e) {
            MojiLog.error(TAG, "", e);
            Toast(R.string.network_exception);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        MojiLog.error(TAG, "", throwable);
        // Set only once the error body yields an "rc" object, so a null or malformed body falls
        // back to the generic network-exception toast.
        boolean isCatch = false;
        if (errorResponse != null) {
            try {
                MojiLog.debug(TAG, "response = " + errorResponse);
                JSONObject json = errorResponse.getJSONObject("rc");
                String p = json.optString("p");
                Toast(p);
                isCatch = true;
            } catch (Exception e) {
                MojiLog.error(TAG, "", throwable);
            }
        }

        if (!isCatch)
            Toast(R.string.network_exception);
    }

    /**
     * 弹出Toast信息
     *
     * @param p 需要弹出的文字
     */
    protected void Toast(String p) {
        if (!checkActivityIsFinish(mActivity)) {
            if (isShowToast)
                ToastUtil.showToast(mActivity, p, 0);
            if (mActivity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) mActivity).dismissLoadingDialog();
            }
        }
        // Called outside the liveness check, so subclasses get the failure hook even when the
        // activity is finishing or null.
        jsonfailure();
    }

    /**
     * 弹出Toast信息
     *
     * @param id 需要弹出文字资源ID
     */
    protected void Toast(int id) {
        Toast(ResUtil.getString(id));
    }

    /**
     * HTTP访问成功时指定需要进行什么样的操作
     *
     * @param response JSON格式的返回结果
     * @throws Exception 如果调用时发生异常，将在上级函数处理
     */
    protected abstract void jsonSuccess(JSONObject response) throws Exception;

    /**
     * HTTP访问失败时指定需要进行什么样的操作
     */
    protected void jsonfailure() {

    }

    /**
     * HTTP访问失败时指定需要进行什么样的操作
     */
    protected void jsonfailure(String c) {

    }

    /**
     * 网络故障
     */
    public void networkFail() {
        // Lets callers report a network failure outside the response callbacks, with the same
        // message and hooks as the fallback path.
        Toast(R.string.network_exception);
    }

    protected boolean checkActivityIsFinish(Activity activity) {
        return mActivity == null || mActivity.isFinishing();
    }


}
