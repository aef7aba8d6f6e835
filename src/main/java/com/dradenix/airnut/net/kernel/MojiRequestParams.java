/*
 * Builds parameter sets for the app's HTTP calls on top of the async HTTP library's RequestParams,
 * whose urlParams map holds the string pairs. addCommParams merges a cached map of device and
 * account fields into the request, then signs it: the keys are sorted, joined as key=value pairs,
 * hashed with MD5 and stored under "sign". addRegistCommParams merges a differently keyed
 * registration set and adds no sign. getCommParam returns similar data as one static JSONObject
 * for callers that post JSON bodies. In each cache the device fields are filled once, while the
 * account fields are rewritten on every call, so a later login or logout shows up in the next
 * request.
 */
package com.dradenix.airnut.net.kernel;


import com.dradenix.airnut.util.UiUtil;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MojiRequestParams extends RequestParams {

    private static final String TAG = "MojiRequestParams";
    /**
     * Shared by every instance and built on first use; later calls rewrite only the version, push
     * id and account keys.
     */
    private static JSONObject sCommJSON = null;
    /**
     * Per-instance cache: device fields are written once, and account fields are refreshed on each
     * getCommParams call.
     */
    private Map<String, String> COMM_PARAMS;
    private Map<String, String> COMM_REGIST_PARAMS;

    public JSONObject toJSONObject() {
        // Covers only the string pairs in urlParams, so the common fields appear here only if
        // addCommParams ran first.
        return new JSONObject(urlParams);
    }

    public void addCommParams() {
        // The merge must come before createSign so that the hash covers the common fields;
        // anything put after createSign is not part of the sign.
        urlParams.putAll(getCommParams());
        createSign();
    }

    public void addRegistCommParams() {
        // Unlike addCommParams, no sign is computed here.
        urlParams.putAll(getRegistCommParams());
    }

    public static JSONObject getCommParam() {
        try {
            if (sCommJSON == null) {
                sCommJSON = new JSONObject();
                // 设备唯一标识
                sCommJSON.put("identifier", trimNull(Util.getDeviceId(Gl.getAppContext())));
                // 操作系统版本
                sCommJSON.put("os_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
                // 设备型号
                sCommJSON.put("device", android.os.Build.MODEL);
                // 移动平台
                sCommJSON.put("platform", "Android");
                // 渠道PID
                sCommJSON.put("pid", trimNull(Gl.getChannel()));
                // 屏幕宽度
                sCommJSON.put("width", UiUtil.getScreenWidth());
                // 屏幕高度
                sCommJSON.put("height", UiUtil.getScreenHeight());
                sCommJSON.put("language", Util.getLanguage());
            }
            // 产品版本
            sCommJSON.put("app_version", String.valueOf(Gl.versionCode));
            // On an org.json JSONObject a null value removes the key, so a missing push id drops
            // "push-id" instead of storing null.
            sCommJSON.put("push-id", AccountKeeper.getPushClientId());

            final String userId = AccountKeeper.getRegCode();
            final String sessionId = AccountKeeper.getSessionId();
            final String snsid = "" + AccountKeeper.getSnsId();

            // 不输出sessionId本身
            MojiLog.debug(TAG, " sessionId = " + (TextUtils.isEmpty(sessionId) ? "" : "***") + ", snsId = " + snsid);
            // A null or empty reg code becomes "" so the "uid" key is always present rather than
            // removed.
            if (!TextUtils.isEmpty(userId)) {
                sCommJSON.put("uid", userId);
            } else {
                sCommJSON.put("uid", "");
            }

            if (!TextUtils.isEmpty(sessionId)) {
                sCommJSON.put("sid", sessionId);
            } else { // sessionId可以为空，除退出登录外
                sCommJSON.put("sid", "");
            }
            if (!TextUtils.isEmpty(snsid)) {
                sCommJSON.put("snsid", snsid);
            } else { // snsid可以为空，除退出登录外
                sCommJSON.put("snsid", "");
            }
        } catch (JSONException e) {
            // JSON errors are only printed; the caller still gets the shared object, possibly
            // partly filled.
            e.printStackTrace();
        }

        return sCommJSON;
    }

    private Map<String, String> getCommParams() {
        if (COMM_PARAMS == null) {
            COMM_PARAMS = new HashMap<String, String>();
            // 设备唯一标识
            COMM_PARAMS.put("identifier", trimNull(Util.getDeviceId(Gl.getAppContext())));
            // 移动平台
            COMM_PARAMS.put("platform", "Android");// android
            // 产品版本
            COMM_PARAMS.put("app-version", trimNull(Gl.getVersionCode()));
            // 操作系统版本
            COMM_PARAMS.put("os-version",
                    String.valueOf(android.os.Build.VERSION.SDK_INT));
            // 设备型号
            COMM_PARAMS.put("model", android.os.Build.MODEL);
            // 设备类型
            COMM_PARAMS.put("device", "phone");
        }

        // 用户消息通道ID
        COMM_PARAMS.put("push-id", AccountKeeper.getPushClientId());
        // "lang" and "language" carry the same value.
        COMM_PARAMS.put("lang", Util.getLanguage());
        COMM_PARAMS.put("language", Util.getLanguage());
        // 用戶注冊ID
        COMM_PARAMS.put("userId", AccountKeeper.getRegCode());
        // 用户身份Token
        COMM_PARAMS.put("sessionId", AccountKeeper.getSessionId());
        // The session id is sent under both "sessionId" and "session-id".
        COMM_PARAMS.put("session-id", AccountKeeper.getSessionId());

        COMM_PARAMS.put("airnut", "1");

        final String userId = AccountKeeper.getRegCode();
        final String sessionId = AccountKeeper.getSessionId();
        final String snsid = "" + AccountKeeper.getSnsId();

        if (!TextUtils.isEmpty(userId)) {
            COMM_PARAMS.put("uid", userId);
        } else {
            COMM_PARAMS.put("uid", "");
        }

        if (!TextUtils.isEmpty(sessionId)) {
            COMM_PARAMS.put("sid", sessionId);
        } else { // sessionId可以为空，除退出登录外
            COMM_PARAMS.put("sid", "");
        }
        if (!TextUtils.isEmpty(snsid)) {
            COMM_PARAMS.put("snsid", snsid);
        } else { // snsid可以为空，除退出登录外
            COMM_PARAMS.put("snsid", "");
        }
        // 只输出参数名，不输出session等值
        MojiLog.debug(TAG, " COMM_PARAMS " + COMM_PARAMS.keySet().toString());
        return COMM_PARAMS;
    }

    private void createSign() {
        // The sign is the MD5 of the sorted string, and it is then stored in urlParams itself.
        put("sign", MD5Util.getMD5(getSortParams()));
    }


    /**
     * Example: urlParams {b=2, a=1} sorts to [a, b] and yields "a=1&b=2". Values are not
     * URL-encoded, and an empty map yields "".
     */
    public String getSortParams() {
        List<String> keys = new ArrayList<String>(urlParams.keySet());
        Collections.sort(keys);
        String sign = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String newValue = urlParams.get(key);
            // The "&" separator is left off after the last pair.
            if (i != keys.size() - 1) {
                sign += key + "=" + newValue + "&";
            } else {
                sign += key + "=" + newValue;
            }
        }
        return sign;
    }

    private Map<String, String> getRegistCommParams() {
        if (COMM_REGIST_PARAMS == null) {
            COMM_REGIST_PARAMS = new HashMap<String, String>();
            // Registration keys use a separate, capitalized naming scheme from getCommParams.
            COMM_REGIST_PARAMS.put("IMEI", trimNull(Util.getDeviceId(Gl.getAppContext())));// 获取手机的IMEI
            // 移动平台
            COMM_REGIST_PARAMS.put("Platform", "Android");
            // 产品版本
            COMM_REGIST_PARAMS.put("Version", trimNull(Gl.getVersionCode()));
            // 产品版本
            COMM_REGIST_PARAMS.put("VerNo", trimNull(Gl.getVersionCode()));
            // API 版本
            COMM_REGIST_PARAMS.put("APILevel", String.valueOf(android.os.Build.VERSION.SDK_INT));
            // 设备型号
            COMM_REGIST_PARAMS.put("Model", trimNull(android.os.Build.MODEL));
            // 设备类型
            COMM_REGIST_PARAMS.put("Device", "phone");
            // SDK版本
            COMM_REGIST_PARAMS.put("SdkVer", trimNull(android.os.Build.VERSION.RELEASE));
            COMM_REGIST_PARAMS.put("DBVerNo", "1");
            // 设备MAC
            COMM_REGIST_PARAMS.put("MAC", trimNull(Util.getMacAddress(Gl.getAppContext())));
            // 渠道PID
            COMM_REGIST_PARAMS.put("PartnerID", trimNull(Gl.getChannel()));
        }
        // Both "ID" and "UserID" carry the reg code, or "" when it is null or empty.
        String userId = AccountKeeper.getRegCode();
        // 手机注冊ID
        if (!TextUtils.isEmpty(userId))
        {
            COMM_REGIST_PARAMS.put("ID", userId);
            COMM_REGIST_PARAMS.put("UserID",userId);
        }
        else
        {
            COMM_REGIST_PARAMS.put("ID", "");
            COMM_REGIST_PARAMS.put("UserID","");
        }

        return COMM_REGIST_PARAMS;
    }

    /**
     * Turns null into "" so that map entries and JSON fields built from nullable sources hold an
     * empty string instead of null.
     */
    private static String trimNull(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
}
