/*
 * Opens what a message in the message center points to, after tracking the click. When the message
 * has a non-empty expand_param, it is parsed as JSON into a station and that station opens;
 * otherwise loadOwnAirnuts runs with the sender's sns id. Without a network only a toast is shown.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.data.MessageInfo;
import com.dradenix.airnut.net.data.MsgStationInfo;
import com.dradenix.airnut.util.Util;

class MessageItemClickListener implements View.OnClickListener {

    final MessageInfo info;
    final MessageListAdapter adapter;
    final MessageCenterActivity activity;

    MessageItemClickListener(MessageListAdapter adapter, MessageInfo info, MessageCenterActivity activity) {
        this.adapter = adapter;
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click is tracked even when no network is available.
        EventManager.getInstance().track(EVENT_TAG.OWNER_MSG_LOOK_AIRNUT_REPLY);
        if (Util.isNetworkAvailable(adapter.context)) {
            if (!TextUtils.isEmpty(info.expand_param)) {
                Gson gson = new Gson();
                MsgStationInfo msgStation = gson.fromJson(info.expand_param, MsgStationInfo.class);
                activity.openStationInfo(msgStation.stationId, msgStation.stationName);
            } else {
                activity.loadOwnAirnuts(info.from_sns_id);
            }
        } else {
            activity.showToastRes(R.string.network_connection_fail);
        }
    }

}
