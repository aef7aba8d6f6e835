/*
 * Builds an upgrade check for the app package. setParams supplies the fixed top-level flags plus a
 * numeric network code. setSubParams supplies the nested package name and a version code of 32000.
 * The reply is logged and mapped by Gson to UpgradeResp for the callback.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.UpgradeResp;
import com.dradenix.airnut.net.kernel.BaseAndUpAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

public class UpGradeRequest extends BaseAndUpAsyncRequest {
    /**
     * Both values are kept as given: the package name is sent as is, and the network type is only
     * read by networkTypeCode.
     */
    private String packageName;
    private String networkType;

    @Override
    protected Object parseJson(String jsonString) throws Exception {
        return parseUpgradeResp(jsonString);
    }

    public UpGradeRequest(String packageName, String networkType, RequestCallback<UpgradeResp> callback) {
        super("/json/upgrade", callback);
        this.packageName = packageName;
        this.networkType = networkType;

    }

    /**
     * 网络接口格式如下：
     POST数据如：{
     "is_upgrade": 1,
     "is_hotfix": 0,
     "is_dot_config": 0,
     "network_type": 1,
     "is_need_background": 0,
     "upgrade_param": {
     "package_name": packageName,
     "version_code": 32000
     }
     }
     */

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("is_upgrade", 1);
        params.put("is_hotfix", 0);
        params.put("is_dot_config", 0);
        // Only this entry varies between calls; the other flags are constants.
        params.put("network_type", networkTypeCode());
        params.put("is_need_background", 0);

        return params;
    }

    @Override
    protected MojiRequestParams setSubParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("package_name", packageName);
        // The version code is a fixed constant here, not read from the installed app.
        params.put("version_code", 32000);
        params.put("upgrade_param", params);
        return params;
    }

    /**
     * Maps the network label to a number with case-sensitive matches: "WIFI" gives 1, "2G" 2, "3G"
     * 3 and "4G" 4. Anything else gives 0, for example "wifi", "5G" or null. Calling equals on the
     * literal keeps a null networkType from throwing.
     */
    private int networkTypeCode() {
        return "WIFI".equals(networkType) ? 1 : "2G".equals(networkType) ? 2 : "3G".equals(networkType) ? 3
                : "4G".equals(networkType) ? 4 : 0;
    }

    /**
     * The raw body is logged before parsing, so a failing Gson conversion still leaves the reply
     * visible in the debug log.
     */
    protected UpgradeResp parseUpgradeResp(String jsonString) throws Exception {
        MojiLog.debug("UpGradeRequest", " JSONString = " + jsonString);
        Gson gson = new Gson();
        return gson.fromJson(jsonString, UpgradeResp.class);
    }

}
