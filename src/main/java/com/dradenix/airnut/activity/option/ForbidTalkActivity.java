/*
 * Shows a station's muted-user list in pages and lets the user unmute someone. initAfterPermission
 * reads the station id, builds the views and, if the network is available, loads the first page
 * with a null update time. ForbidTalkScrollListener is attached to the list and can request later
 * pages through callLoadGagList. gagUsers is the same list object the adapter displays. cancelGag
 * sends an unmute request whose result goes to GagCancelCallback along with the user.
 */
package com.dradenix.airnut.activity.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.GagListForGetRequest;
import com.dradenix.airnut.net.GagUserOrCancelRequest;
import com.dradenix.airnut.net.data.ConcernUser;
import com.dradenix.airnut.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ForbidTalkActivity extends BaseFragmentActivity {

	private TextView titleView;

	ListView gagList;
	/**
	 * This exact instance is passed to GagListAdapter, so replacing the field would detach it from
	 * the list view.
	 */
	List<ConcernUser> gagUsers = new ArrayList<ConcernUser>();
	GagListAdapter gagAdapter;

	LinearLayout footerView;
	LinearLayout loadingView;
	LinearLayout emptyView;
	TextView emptyText;
	TextView loadingText;

	private String stationId;
	/**
	 * Paging state that is package-visible, so the package's callback and scroll classes can reach
	 * it.
	 */
	String cursor;
	boolean hasMore;
	boolean loadingMore;

	// Lets the listener classes of this package reach the private loader.
	static void callLoadGagList(ForbidTalkActivity activity, String updateTime) {
		activity.loadGagList(updateTime);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_forbid_talk);
	}

	@Override
	protected void initViews() {
		// Called explicitly from initAfterPermission.
		titleView = (TextView) this.findViewById(R.id.title_tv);
		gagList = (ListView) this.findViewById(R.id.forbid_talk_list);

		gagAdapter = new GagListAdapter(this, gagUsers);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = (LinearLayout) inflater.inflate(
				R.layout.list_loading_more_adapter, null);
		footerView.setBackgroundColor(0xffedeef3);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView after an adapter is set.
		gagList.addFooterView(footerView);
		gagList.setAdapter(gagAdapter);
		gagList.setDividerHeight(0);

		loadingView = (LinearLayout) findViewById(R.id.forbid_talk_loading_layout);
		emptyView = (LinearLayout) findViewById(R.id.forbid_talk_empty_view);
		emptyText = (TextView) findViewById(R.id.empty_text);
		loadingText = (TextView) findViewById(R.id.loading_text);

		gagList.setOnScrollListener(new ForbidTalkScrollListener(this));

	}

	@Override
	protected void initPresenter() {
	}

	@Override
	protected void initAfterPermission() {
		final Intent intent = getIntent();
		if (intent != null) {
			// Here the station id is read as a String and passed on unchanged.
			stationId = intent.getStringExtra("station-id");
		}
		initViews();

		if(Util.isNetworkAvailable(this)){
			loadGagList(null);
		}else{
			showToastRes(R.string.network_disabled);
		}
		
	}

	private void loadGagList(final String updateTime) {
		// Marks a load as in flight; nothing in this file clears it.
		loadingMore = true;
		// Requests pages of "10" users, with the result going to GagListCallback.
		GagListForGetRequest request = new GagListForGetRequest(""
				+ AccountKeeper.getSnsId(), AccountKeeper.getSessionId(),
				this.stationId, "10", updateTime, new GagListCallback(this));
		request.doRequest();
	}

	public void cancelGag(final ConcernUser user) {
		// The request class takes the endpoint path as an argument, and here it is given the
		// cancel path. The user's sid is sent as a string.
		GagUserOrCancelRequest request = new GagUserOrCancelRequest(""
				+ AccountKeeper.getSnsId(), AccountKeeper.getSessionId(),
				this.stationId, "" + user.sid, "/HAS/GagCancel",
				new GagCancelCallback(this, user));
		request.doRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleView.setText("禁止发言列表");
	}

}
