/*
 * Handles the reply to one history upload. It clears the manager's uploading flag, and on an ok
 * reply it deletes the sent entry by id and builds the next upload; this repeats until nothing is
 * left or a request fails.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.data.NutSportHistory;
import com.dradenix.airnut.net.entity.SportHistoryDataResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * <p>Title: 历史数据上传回调处理器 </p>
 */
class SportHistoryUploadCallback implements RequestCallback {

    final SportDataManager manager;
    final NutSportHistory history;

    SportHistoryUploadCallback(SportDataManager manager, NutSportHistory history) {
        this.manager = manager;
        this.history = history;
    }

    @Override
    public void onRequestSucceed(Object result) {
        // 请求成功回调
        SportHistoryDataResp resp = (SportHistoryDataResp) result;
        // The result is cast without a check, so any other type throws ClassCastException.
        onUploadSucceeded(resp);
    }

    /**
     * 上传成功后的处理. A reply that is not ok only resets the flag, as a request error does.
     */
    public void onUploadSucceeded(SportHistoryDataResp resp) {
        MojiLog.debug(SportDataManager.TAG, "uploadSportHistoryData pushInfo = " + history.datas);
        // 删除数据库中historystation对应的数据组
        manager.uploading = false;
        if (!resp.ok()) {
            return;
        }
        // Deleting before the next build keeps that build from sending the same entry again.
        NutCtrl.getInstance().deleteSportHistoryData(history.id);
        manager.buildAndUploadHistory();
    }

    @Override
    public void onRequestErr(Throwable error) {
        manager.uploading = false;
    }
}
