/*
 * Asks the password-retrieval path to reset an account's password, using GET, and turns the plain
 * numeric reply into a MojiBaseResp. The body is not JSON. parseResetResult parses it as an
 * integer and fills the rc fields by hand, so callers get the same rc shape as the Gson-decoded
 * requests.
 */
package com.dradenix.airnut.net;

import android.os.Build;

import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.net.kernel.RespRC;

public class RetrievePsdForEmailOldRequest extends BaseLiveAsyncRequest {
    private String account;

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams requestParams = new MojiRequestParams();
        requestParams.put("account", account);
        requestParams.put("retrieveType", "1");
        requestParams.put("Platform", "Android");
        // Device carries the handset model name that android.os.Build reports.
        requestParams.put("Device", Build.MODEL);
        requestParams.put("Version", "app_version");
        return requestParams;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.GET;
    }

    @Override
    protected Object parseJson(String responseString) throws Exception {
        return parseResetResult(responseString);
    }

    protected MojiBaseResp parseResetResult(String jsonString) throws Exception {
        // Integer.parseInt throws NumberFormatException for anything but a bare integer, including
        // an empty body or surrounding whitespace, and parseJson passes that on.
        int code = Integer.parseInt(jsonString);
        MojiBaseResp resetPwdResp = new MojiBaseResp();
        resetPwdResp.rc = new RespRC();
        resetPwdResp.rc.c = code;
        // Only 0 gets the success message. Any other code, such as 3, keeps its number in rc.c and
        // gets the parameter-error message.
        if (code == 0) {
            resetPwdResp.rc.p = "正确";
        } else {
            resetPwdResp.rc.p = "参数错误";
        }
        return resetPwdResp;
    }

    public RetrievePsdForEmailOldRequest(String account, RequestCallback callback) {
        super("/sns/RetrievePassword", callback);
        this.account = account;
    }
}
