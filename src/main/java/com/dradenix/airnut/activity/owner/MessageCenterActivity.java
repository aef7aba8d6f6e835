/*
 * Shows the owner's message list with paging and pull-to-refresh, plus a badge that leads to
 * pending visit applications. initData sets the layout, registers with EventBus and records the
 * entry event. initViews then wires the shared messageList into a MessageListAdapter, attaches
 * scroll and refresh listeners from the same package, and starts a refresh. Network results come
 * back through MessageCenterLoadCallback and StationCardJumpCallback, which both receive this
 * activity. Badge counts arrive through onMessageEvent. Leaving by back hands the envelope message
 * count to the caller as the activity result.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.data.enumdata.ALIGN_TYPE;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.MessageEvent;
import com.dradenix.airnut.net.MessageListForGetRequest;
import com.dradenix.airnut.net.OwnOrOthersAirnutsRequest;
import com.dradenix.airnut.net.data.MessageInfo;
import com.dradenix.airnut.util.BadgeUtil;
import com.dradenix.airnut.util.MessageRecorder;
import com.dradenix.airnut.view.BadgeLayout;
import com.dradenix.airnut.view.PullToFreshContainer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageCenterActivity extends BaseFragmentActivity implements View.OnClickListener{


    ListView listView;

    /**
     * This is the same list instance handed to the adapter in initViews, so changes made to it
     * show up in the rows once the adapter redraws.
     */
    List<MessageInfo> messageList = new ArrayList<MessageInfo>();

    /**
     * Paging cursor that loadMessages reads for non-refresh loads; this class never assigns it
     * itself.
     */
    String lastMessageId;

    LinearLayout footerView;

    boolean noMoreData;
    boolean isLoading;

    boolean isFirstLoad = true;

    MessageListAdapter adapter;

    PullToFreshContainer pullToFreshContainer;

    private BadgeLayout badgeLayout;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_message_center);
        // This registration is paired with the unregister in onDestroy, so onMessageEvent only
        // receives events between the two.
        EventBus.getDefault().register(this);
        EventManager.getInstance().track(EVENT_TAG.OWNER_MSG_CENTER_ENTER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) this.findViewById(R.id.title_text);
        pullToFreshContainer = (PullToFreshContainer) this.findViewById(R.id.layout_refresh);
        pullToFreshContainer.setTextResId(R.string.viewing);
        badgeLayout = (BadgeLayout) findViewById(R.id.layout_badge);
        badgeLayout.setVisibility(View.VISIBLE);
        // Shows the current count of pending airnut applications, right-aligned, before any event
        // arrives.
        BadgeUtil.updateBadge(badgeLayout, MessageEvent.TYPE.MESSAGE_NUM_AIRNUT_APPLY, ALIGN_TYPE.RIGHT_CENTER);
        badgeLayout.setOnClickListener(this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = (LinearLayout) inflater.inflate(R.layout.view_activitylist_footer, null);

        footerView.setBackgroundColor(0xffedeef3);

        listView = (ListView) findViewById(R.id.lv_messages);
        adapter = new MessageListAdapter(this, messageList);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new MessageCenterScrollListener(this));

        // The refresh listener is attached before startRefreshing below, so it is already in place
        // for the refresh made on entry.
        pullToFreshContainer.setRefreshListener(new MessageCenterRefreshListener(this));

        pullToFreshContainer.startRefreshing();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {

    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Redraws the badge from each posted MessageEvent; as a plain @Subscribe method it runs on
        // the posting thread.
        BadgeUtil.updateBadgeForEvent(badgeLayout, event);
    }

	@Override
	protected void onResume() {
		super.onResume();
		titleView.setText("消息");
	}
	
	/**
	 * Requests one page of 15 messages. A refresh sends an empty cursor with direction "0"; a
	 * paging load sends lastMessageId with direction "1". For example, with lastMessageId "abc"
	 * the request gets (snsId, "1", "15", "abc"). The callback is given isRefresh along with this
	 * activity.
	 */
	final void loadMessages(String snsId, boolean isRefresh) {
		isLoading = true;
		String cursor = "";
		String directionFlag = "0";
		if (!isRefresh) {
			cursor = lastMessageId;
			directionFlag = "1";
		}

		new MessageListForGetRequest(snsId, directionFlag, "15", cursor, new MessageCenterLoadCallback(this, isRefresh)).doRequest();

	}


    @Override
    public void onBackPressed() {
        onBack();
        super.onBackPressed();
    }
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_badge:
            // Clears the application badge count before opening the screen that handles the
            // applications.
            BadgeUtil.postBadgeUpdate(MessageEvent.TYPE.MESSAGE_NUM_AIRNUT_APPLY, 0);
            startActivity(new Intent(MessageCenterActivity.this, VisitApplyDealActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            onBack();
            break;

        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets result code 10 with the stored envelope count under "moji_airnut_login_envelope_num".
     * Both back paths call it before their super call, so the result is in place before the
     * activity finishes.
     */
    private void onBack() {

        Intent data = new Intent();
        data.putExtra("moji_airnut_login_envelope_num", MessageRecorder.getMessageRecord(MessageEvent.TYPE.MESSAGE_NUM_ENVELOPE));
        setResult(10, data);
    }

    /**
     * Fetches the given user's airnuts; StationCardJumpCallback gets this activity and the snsId
     * to act on the answer.
     */
    public void loadOwnAirnuts(String snsId) {
        new OwnOrOthersAirnutsRequest(snsId,new StationCardJumpCallback(this,snsId)).doRequest();
    }

    /**
     * Opens MainAirInfoActivity for one station, passing its id and name under "station-id" and
     * "station-name".
     */
    public void openStationInfo(String stationId, String stationName) {
        Intent intent = new Intent(getApplicationContext(), MainAirInfoActivity.class);
        intent.putExtra("station-id", stationId);
        intent.putExtra("station-name", stationName);
        startActivity(intent);
    }
}
