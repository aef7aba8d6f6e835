/*
 * Handles the server reply to an update request from SetUpAirVerActivity. On success it copies the
 * activity's pending name and position into the local device setting and station record, saves
 * both and closes the activity; errors are logged and shown as a toast.
 */
package com.dradenix.airnut.activity.airpurifier;

import com.dradenix.airnut.R;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.Date;

class UpdateAirPurifierCallback implements RequestCallback {

    final SetUpAirVerActivity activity;

    UpdateAirPurifierCallback(SetUpAirVerActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        this.onUpdateSucceed((MojiBaseResp) result);
    }

    /**
     * 更新设备信息成功的回调
     */
    public void onUpdateSucceed(MojiBaseResp result) {
        // The name is checked only after the server accepts the request; a null or empty name
        // shows a toast, makes no local change and keeps the activity open.
        if (this.activity.deviceName != null && !this.activity.deviceName.isEmpty()) {
            this.activity.airPurifier.getSetting().setName(this.activity.deviceName);
            this.activity.airPurifier.saveSetting();
            // Reset to the current epoch milliseconds, written as a decimal string.
            this.activity.station.createTime = String.valueOf(new Date().getTime());
            this.activity.station.name = this.activity.deviceName;
            this.activity.station.devicePosition = this.activity.devicePosition;
            // The station fields are assigned first so this call receives the new name and
            // position.
            NutCtrl.getInstance().updateSportData(this.activity.station);
            this.activity.finish();
        } else {
            activity.showToast(R.string.device_name_empty);
        }
    }

    @Override
    public void onRequestErr(Throwable err) {
        MojiLog.error(SetUpAirVerActivity.TAG, err);
        ToastUtil.showToast(activity.getApplicationContext(), R.string.request_failed);
    }
}
