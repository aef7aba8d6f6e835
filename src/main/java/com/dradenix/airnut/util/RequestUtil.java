/*
 * When NutCtrl knows no air cleaner yet, requests the push-message settings and sends user
 * settings for the node's mac and city with the configured coordinates. It then stores push
 * quality 1.
 */
package com.dradenix.airnut.util;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.GetPushMsgRequest;
import com.dradenix.airnut.net.UserSettingRequest;
import com.dradenix.airnut.net.info.NutHomeNode;

/**
 * @FileName RequestUtil
 * @Description 请求帮助类
 */
public class RequestUtil {

    /**
     * 尚无空气净化器时，请求推送设置和用户配置
     */
    public static void requestInitialData(NutHomeNode node) {
        // node is read only inside this branch, so it may be null when an air cleaner already
        // exists.
        if (NutCtrl.getInstance().getFirstAirCleaner() == null) {
            //获取信息推送设置列表和用户配置
            new GetPushMsgRequest(new PushSettingCallback()).doRequest();
            new UserSettingRequest(AccountKeeper.getPushClientId(), node.mac, node.cityId, Gl.getConfigLatitude(), Gl.getConfigLongitude(), 1, 1, 1).doRequest();
            AccountKeeper.setPushQuality(1);
        }
    }
}
