/*
 * Callback for the easy-link library. When the FTC step finishes, it stops easy link through the
 * activity's api and logs both result strings. It logs any small-MTU value it is given.
 */
package com.dradenix.airnut.activity.plus;

import com.dradenix.airnut.util.log.MojiLog;
import com.belderix.easylink.FTCListener;

class EasyLinkListener implements FTCListener {
    final ConfigNutWifiPwdActivity activity;

    EasyLinkListener(ConfigNutWifiPwdActivity activity) {
        this.activity = activity;
    }

    public void onFTCfinished(String s, String s1) {
        // Easy link is stopped before the two strings are logged.
        activity.api.stopEasyLink();
        MojiLog.error(ConfigNutWifiPwdActivity.logTag, (new StringBuilder()).append("FTC s : ")
                .append(s).append(", s1 ：").append(s1).toString());
    }

    public void isSmallMTU(int i) {
        MojiLog.error(ConfigNutWifiPwdActivity.logTag, (new StringBuilder()).append("MTU i : ")
                .append(i).toString());
    }
}
