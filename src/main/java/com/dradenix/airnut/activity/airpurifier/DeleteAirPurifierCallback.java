/*
 * Handles the server reply to a delete request started from SetUpAirVerActivity. On success it
 * removes the station and device locally, returns RESULT_OK, posts a DeleteAirPurifierEvent and
 * closes the activity; on failure it logs the error and shows a toast, leaving the activity open.
 */
package com.dradenix.airnut.activity.airpurifier;

import com.dradenix.airnut.R;
import android.app.Activity;

import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.eventbus.DeleteAirPurifierEvent;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

class DeleteAirPurifierCallback implements RequestCallback {

    final SetUpAirVerActivity activity;

    DeleteAirPurifierCallback(SetUpAirVerActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        // The request layer is expected to deliver a MojiBaseResp; any other type throws
        // ClassCastException here.
        this.onDeleteSucceed((MojiBaseResp) result);
    }

    /**
     * 成功删除设备的回调
     *
     * @param result 返回结果
     */
    public void onDeleteSucceed(MojiBaseResp result) {
        NutCtrl.getInstance().removeStationNode(activity.station.id, 0, -1);
        if (activity.airPurifier != null) {
            OznerDeviceManager.getInstance().removeDevice(activity.airPurifier);
        }
        // Set before finish() so the launching screen receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        EventBus.getDefault().post(new DeleteAirPurifierEvent(activity.station));
        activity.finish();
    }

    @Override
    public void onRequestErr(Throwable err) {
        MojiLog.error(SetUpAirVerActivity.TAG, err);
        ToastUtil.showToast(activity.getApplicationContext(), R.string.delete_device_failed);
    }
}
