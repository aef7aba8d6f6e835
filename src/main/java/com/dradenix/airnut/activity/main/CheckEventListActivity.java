/*
 * Shows a station's detected events. initAfterPermission reads the station id and builds the list
 * and its adapter through initViews. Then, if the network is up, it sends a DetectEventListRequest
 * with the count string 10 and the last event id. The adapter shares the events list, the scroll
 * listener and the request callback each get this activity, and the title is set on every resume.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.DetectEventListRequest;
import com.dradenix.airnut.net.data.Event;
import com.dradenix.airnut.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CheckEventListActivity extends BaseFragmentActivity {
	private long stationId = 0L;
	private ListView listView;
	private TextView titleView;
	/**
	 * Starts null, so the first request carries no last event id.
	 */
	String lastEventId;
	boolean refreshing, loading;
	List<Event> events = new ArrayList<Event>();
	CheckEventActionListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.action_list);

	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.content_text);
		listView = (ListView) findViewById(R.id.action_list);
		adapter = new CheckEventActionListAdapter(this, events, stationId);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new CheckEventScrollListener(this));

	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void initAfterPermission() {
		EventManager.getInstance().track(EVENT_TAG.MORE_EVENT_LIST_ENTER);
		final Intent intentFor = this.getIntent();
		if (intentFor != null) {
			stationId = intentFor.getLongExtra("station-id", 0L);
		}
		// initViews runs after the id is read because the adapter copies stationId when it is
		// built.
		initViews();
		if (Util.isNetworkAvailable(this)) {
			this.getMissingPermissions();
		} else {
			this.showToastRes(R.string.network_connection_fail);
		}

	}

	final void getMissingPermissions() {
		// loading is set before the request is sent; nothing in this class sets it back.
		this.loading = true;
		this.showLoadingDialog();
		final DetectEventListRequest detectEventListRequest = new DetectEventListRequest(
				AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), this.stationId, "10",
				lastEventId, new CheckEventRequestCallback(this));
		detectEventListRequest.doRequest();

	}

	@Override
	protected void onResume() {
		super.onResume();
		titleView.setText("检测事件");
	}

}
