/*
 * Reads the registration-code reply that comes before a phone login. A reply starting with "0"
 * counts as success: the code that follows is saved and the login is sent with the MD5 of the
 * password. Any other reply, and any error, shows login_err_reg_code.
 */
package com.dradenix.airnut.activity.entry;

import android.text.TextUtils;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;

class PhoneLoginTokenCallback implements RequestCallback {
    final LoginForPhoneActivity activity;
    final String phone;
    final String password;

    PhoneLoginTokenCallback(LoginForPhoneActivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleToken((String) result);
    }

    public void handleToken(String data) {
        if (!TextUtils.isEmpty(data) && data.startsWith("0")) {
            // The first "0\n" is removed and the rest is trimmed, so "0\nAB12 \n" becomes "AB12".
            String code = data.replaceFirst("0\\n", "").trim();

            //发送请求登录账号
            AccountKeeper.saveRegCode(code);
            activity.doLogin(phone, MD5Util.getMD5(password));
        } else {
            activity.showToastRes(R.string.login_err_reg_code);
        }
    }

    @Override
    public void onRequestErr(Throwable t) {
        t.fillInStackTrace();
        activity.showToastRes(R.string.login_err_reg_code);
    }

}
