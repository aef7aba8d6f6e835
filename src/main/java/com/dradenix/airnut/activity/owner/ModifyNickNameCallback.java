/*
 * Finishes a nickname change once the server replies. On success the new name is written into the
 * activity's user info, saved through the account keeper, announced on the event bus, and the
 * activity closes with result code 101; on refusal or error a toast is shown and the screen stays
 * open.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.greenrobot.eventbus.EventBus;

class ModifyNickNameCallback implements RequestCallback {

    final String nickName;
    final ModifyNickNameActivity activity;

    ModifyNickNameCallback(ModifyNickNameActivity activity, String nickName) {
        this.activity = activity;
        this.nickName = nickName;
    }

    @Override
    public void onRequestSucceed(Object result) {
        onNickNameResult((MojiBaseResp) result);
    }

    public void onNickNameResult(MojiBaseResp resp) {
        activity.dismissLoadingDialog();
        if (resp.ok()) {
            activity.showToast("修改成功");
            // The local copy changes only after the server accepted the name.
            activity.userInfo.nickname = nickName;
            AccountKeeper.getInstance().saveMojiUserInfo(activity.userInfo);
            EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_NICKNAME));
            activity.setResult(101);
            activity.finish();
        } else {
            activity.showToast(resp.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showExceptionToast(e);
        activity.dismissLoadingDialog();
    }

}
