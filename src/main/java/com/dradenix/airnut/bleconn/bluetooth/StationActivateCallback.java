/*
 * Handles the reply to one station activation request. On an ok reply it replaces the station's id
 * with the server's id in both the station and the history records, then posts a refresh event. A
 * failure or a non-ok reply changes nothing.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.eventbus.NutRefreshHomeDataEvent;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Title: 注册站点回调 </p>
 */
class StationActivateCallback implements RequestCallback {

    final SportDataManager manager;
    final NutHomeNode node;
    StationActivateCallback(SportDataManager manager, NutHomeNode node) {
        this.manager = manager;
        this.node = node;
    }

    @Override
    public void onRequestSucceed(Object result) {
        //请求成功回调
        ActivatingHouseStationResp resp = (ActivatingHouseStationResp) result;
        onActivateSucceeded(resp);
    }

    public void onActivateSucceeded(ActivatingHouseStationResp resp) {

        if (resp.ok()) {
            // 标记数据库 上传有效
            MojiLog.debug(SportDataManager.TAG, " upload sport station success");
            // Both updates are keyed by the old id held in node, and the node object itself keeps
            // that old id.
            NutCtrl.getInstance().updateSportOffineId(node.id, resp.is.id);
            NutCtrl.getInstance().updateSportHistoryId(node.id, resp.is.id);

            // Posted after both updates, so a refresh reads the new ids.
            EventBus.getDefault().post(new NutRefreshHomeDataEvent());
        }
    }

    @Override
    public void onRequestErr(Throwable error) {
        // 请求失败回调
    }
}
