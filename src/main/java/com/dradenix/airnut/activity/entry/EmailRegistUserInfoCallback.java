/*
 * Ends an email registration: a good user-info reply opens MainAirInfoActivity and closes the
 * registration screen, and anything else shows a toast.
 */
package com.dradenix.airnut.activity.entry;

import android.content.Intent;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class EmailRegistUserInfoCallback implements RequestCallback {
    final RegistForEmailActivity activity;

    EmailRegistUserInfoCallback(RegistForEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleUserInfoAndEnter((MojiUserInfoResp) result);
    }

    public void handleUserInfoAndEnter(MojiUserInfoResp result) {
        if (result.ok()) {
            Intent intent = new Intent(activity, MainAirInfoActivity.class);
            activity.startActivity(intent);

            // Finishing means Back from the main screen does not return to registration, and
            // overridePendingTransition comes right after finish so that right_out and left_out
            // apply to this exit.
            activity.finish();
            // 备注页面退出动画
            activity.overridePendingTransition(
                    R.anim.right_out, R.anim.left_out);
        } else {
            activity.showToast(result.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable t) {
        activity.showExceptionToast(t);
    }
}
