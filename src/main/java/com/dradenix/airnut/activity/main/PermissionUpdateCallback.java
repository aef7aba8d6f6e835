/*
 * Applies the server's answer to a station visibility change, dismissing the loading dialog first
 * in every path. On an ok reply, visibleStatus takes the requested flag, an UPDATE_UI ChangeEvent
 * is posted, and NutCtrl updates the station's stored visibility. The icon is then refreshed and
 * the screen closes. A rejected reply shows resp.rc.p and keeps the screen open.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

class PermissionUpdateCallback implements RequestCallback {
    final PermissionSettingActivity activity;
    final int visibleFlag;

    PermissionUpdateCallback(PermissionSettingActivity activity, int visibleFlag) {
        this.activity = activity;
        this.visibleFlag = visibleFlag;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handlePermissionResult((MojiBaseResp) result);
    }

    public void handlePermissionResult(MojiBaseResp resp) {
        activity.dismissLoadingDialog();
        if (resp.ok()) {
            // visibleStatus is set before it is passed to showVisibleIcon, and the NutCtrl update
            // happens before finish, so the new flag is in place when the screen closes.
            activity.visibleStatus = visibleFlag;
            EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_UI));
            MojiLog.debug("PermissionSettingActivity", "　mVisible post 0 = " + visibleFlag);
            NutCtrl.getInstance().updateStationVisibleById(activity.stationId, visibleFlag);
            activity.showVisibleIcon(activity.visibleStatus);
            activity.finish();
        } else {
            activity.showToast(resp.rc.p);
        }
    }

    /**
     * An error keeps the old visibleStatus and leaves the screen open, showing the exception as a
     * toast.
     */
    @Override
    public void onRequestErr(Throwable e) {
        activity.dismissLoadingDialog();
        activity.showExceptionToast(e);
    }
}
