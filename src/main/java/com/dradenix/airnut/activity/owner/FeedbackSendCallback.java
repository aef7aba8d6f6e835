/*
 * Applies the outcome of sending one feedback item to that item's status and redraws the list. On
 * success the item is marked sent; on a server refusal or a transport error it is marked failed,
 * and a toast explains why.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.net.data.Feedback;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class FeedbackSendCallback implements RequestCallback {

    final FeedbackMsgActivity activity;
    final Feedback feedback;

    FeedbackSendCallback(FeedbackMsgActivity activity, Feedback feedback) {
        this.activity = activity;
        this.feedback = feedback;
    }

    @Override
    public void onRequestSucceed(Object result) {
        onSendResult((MojiBaseResp) result);
    }

    public void onSendResult(MojiBaseResp resp) {
        if (resp.ok()) {
            // The redraw is skipped when the item already shows as sent.
            if (feedback.send_status != Feedback.SEND_STATUS.SUCCEED) {
                feedback.send_status = Feedback.SEND_STATUS.SUCCEED;
                activity.adapter.notifyDataSetChanged();
            }
            // When the list was empty before this send, it is reloaded from the start and the flag
            // is cleared, so this happens only once.
            if (activity.isListEmpty) {
                activity.loadFeedbacks(true);
                activity.isListEmpty = false;
            }
        } else {
            if (resp.rc.p.equals("服务端异常")) {
                activity.showToast("网络状态不好，发送失败，请尝试重新发送");
            } else {
                activity.showToast(resp.rc.p);
            }
            feedback.send_status = Feedback.SEND_STATUS.FAILED;
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showExceptionToast(e);
        feedback.send_status = Feedback.SEND_STATUS.FAILED;
        activity.adapter.notifyDataSetChanged();
    }

}
