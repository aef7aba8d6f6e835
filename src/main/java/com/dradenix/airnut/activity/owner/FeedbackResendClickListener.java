/*
 * Resends one feedback item when its row is tapped: the item is marked as sending, the list
 * redraws to show that state, and the item then goes to the adapter's listener through onOperate.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

import com.dradenix.airnut.net.data.Feedback;

class FeedbackResendClickListener implements View.OnClickListener {

    final Feedback feedback;
    final FeedbackMsgAdapter adapter;

    FeedbackResendClickListener(FeedbackMsgAdapter adapter, Feedback feedback) {
        this.adapter = adapter;
        this.feedback = feedback;
    }

    @Override
    public void onClick(View v) {
        feedback.send_status = Feedback.SEND_STATUS.SENDING;
        adapter.notifyDataSetChanged();
        adapter.listener.onOperate(feedback);
    }

}
