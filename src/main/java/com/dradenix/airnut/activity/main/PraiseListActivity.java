/*
 * Shows a paged list of users for one station, with a count label and a load-more footer. Intent
 * extras give the station id and a count string, and the first page is requested only if the
 * network is available. Each request sends the account ids, the station id, a page size of 20 and
 * the current cursor, and hands the results to PraiseListCallback, while PraiseListScrollListener
 * watches the scrolling.
 */
package com.dradenix.airnut.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.FollowListForGetRequest;
import com.dradenix.airnut.net.data.CommentInfo;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PraiseListActivity extends BaseFragmentActivity {

	private TextView titleView;
	private TextView countView;
	private String praiseCount;
	ListView listView;
	PraiseListAdapter adapter;
	List<CommentInfo> praiseList = new ArrayList<CommentInfo>();
	boolean hasMore;
	LinearLayout footerView;
	String stationId;
	/**
	 * Null at first, so the first request carries no cursor.
	 */
	String cursor = null;
	/**
	 * Set to true just before each request is sent.
	 */
	boolean loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    protected void initData() {
        setContentView(R.layout.praise_list_view);
    }

    @Override
	protected void initViews() {
    	titleView = (TextView) findViewById(R.id.title_text);
    	countView = (TextView) findViewById(R.id.count);
    	listView = (ListView) findViewById(R.id.listview);
    	listView.setDividerHeight(0);
		listView.setDivider(null);
    	footerView = (LinearLayout)((LayoutInflater) this.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.load_more_footer, null);
		footerView.setBackgroundColor(0xffedeef3);
		// The footer is added before setAdapter, which older ListView versions require for header
		// and footer views.
		listView.addFooterView(footerView);
		// The adapter is given praiseList itself, so items added to it show once the adapter is
		// notified.
		adapter = new PraiseListAdapter(this, praiseList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new PraiseListScrollListener(this));
	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void initAfterPermission() {
		EventManager.getInstance().track(EVENT_TAG.PRAISE_LIST_PAGER);
		if(getIntent() != null) {
			praiseCount = getIntent().getStringExtra("praise-count");
			stationId = getIntent().getStringExtra("station-id");
		}
		// The label is set only for a non-empty count, with its suffix taken from a string
		// resource.
		if(!TextUtils.isEmpty(praiseCount)) {
			countView.setText(praiseCount + ResUtil.getString(R.string.reportDialog_praise_dialog_end_text));
		}
		if(Util.isNetworkAvailable(this)) {
			// stationId stays null when the intent had no such extra.
			loadPraiseList(stationId);
		} else {
			showToastRes(R.string.network_not_connected);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		titleView.setText("关注列表");
	}

	void loadPraiseList(String stationId) {
		loading = true;
    	new FollowListForGetRequest("" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(), 
    			stationId, "20", 
    			cursor, 
    			new PraiseListCallback(this)).doRequest();
	}
}
