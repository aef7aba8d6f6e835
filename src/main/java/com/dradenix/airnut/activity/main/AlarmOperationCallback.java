/*
 * Handles the reply to an alarm request made from the alarm list activity. It always closes the
 * loading dialog first. On success it shows a toast chosen by the operation code, toggles the
 * empty-state container and copies the alarm list into the pending snapshot. On a rejected reply
 * or a request error it restores the alarm list from that snapshot, so the pending list is
 * refreshed after each success and used for rollback.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.R;
import android.view.View;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class AlarmOperationCallback implements RequestCallback {
    final AlarmListActivity activity;
    /**
     * Operation code: 0 delete, 1 add, 3 modify; any other value shows no toast but still runs the
     * list bookkeeping below.
     */
    final int operationType;

    AlarmOperationCallback(AlarmListActivity activity, int operationType) {
        this.activity = activity;
        this.operationType = operationType;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleAlarmResult((MojiBaseResp) result);
    }

    public void handleAlarmResult(MojiBaseResp response) {
        activity.dismissLoadingDialog();
        if (response.ok()) {
            if (operationType == 0) {
                activity.showToastRes(R.string.alarm_delete_success);
            } else if (operationType == 1) {
                EventManager.getInstance().track(EVENT_TAG.ALARM_ADD_FINISH);
                activity.showToastRes(R.string.alarm_add_success);
            } else if (operationType == 3) {
                activity.showToastRes(R.string.alarm_modify_success);
            }
            // The container layout is shown only when no alarms remain, e.g. after deleting the
            // last one.
            if (activity.alarms.size() == 0) {
                activity.containerLayout.setVisibility(View.VISIBLE);
            } else {
                activity.containerLayout.setVisibility(View.GONE);
            }
            activity.editingNew = false;
            activity.addingNew = false;
            // Copies the accepted list into the snapshot so a later failure rolls back to this
            // state.
            activity.pendingAlarms.clear();
            activity.pendingAlarms.addAll(activity.alarms);
            activity.adapter.notifyDataSetChanged();
        } else {
            // The local edit is undone from the snapshot; the editing and adding flags are left
            // unchanged here.
            activity.showToast(response.rc.p);
            activity.alarms.clear();
            activity.alarms.addAll(activity.pendingAlarms);
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestErr(Throwable ex) {
        activity.dismissLoadingDialog();
        // A connection failure gets the same rollback as a rejected reply, with a fixed message.
        activity.showToast("无法连接到空气果，请检查空气果是否是开机状态！");
        activity.alarms.clear();
        activity.alarms.addAll(activity.pendingAlarms);
        activity.adapter.notifyDataSetChanged();
    }
}
