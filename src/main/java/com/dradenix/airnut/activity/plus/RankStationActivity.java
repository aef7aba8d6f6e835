/*
 * Shows a paged, sorted list of RankStation entries. onCreate registers with EventBus, builds the
 * list and listeners, then starts the pull-to-refresh container, whose onRefresh loads the first
 * page with a null cursor. Scrolling to the bottom loads the next page with mLastStationId, the ls
 * of the previous response, and mIsRefreshing and mIsEnd allow only one request at a time and none
 * after the end. Each successful page is appended, the whole list is re-sorted by sc and the
 * shared adapter is notified. Opening a station records its position and f so a later
 * UpdateFollowStateEvent can flip that row's f.
 */
package com.dradenix.airnut.activity.plus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.activity.main.StationCardActivity;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.net.RankStationRequest;
import com.dradenix.airnut.net.data.RankStation;
import com.dradenix.airnut.net.entity.RankStationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.PullToFreshContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankStationActivity extends BaseSimpleFragmentActivity {
	private ListView mListView;
	private RelativeLayout mRlEmpty;
	private LinearLayout mEmptylinearLayout;
	private PullToFreshContainer container;
	private TextView mTitleName;
	/**
	 * Shared by reference with mStationAdapter; every change happens here and is followed by
	 * notifyDataSetChanged.
	 */
	private List<RankStation> mStationList = new ArrayList<RankStation>();
	/**
	 * Page size, sent as a string with every request.
	 */
	private static final int LIMIT = 15;
	private RankStationAdapter mStationAdapter;
	/**
	 * Set by an empty page, an error response or a failed request, and it blocks load-more until a
	 * first-page load with no cursor clears it.
	 */
	private boolean mIsEnd;
	/**
	 * True from the start of getStationRankHttp until either callback runs, so the scroll listener
	 * never starts a second request.
	 */
	private boolean mIsRefreshing;
	/**
	 * Cursor for the next page, taken from resp.ls of the last successful response; null until the
	 * first page arrives.
	 */
	private String mLastStationId;
	/**
	 * f of the station last opened, kept with mListPosition so the follow event can store its
	 * negation.
	 */
	private boolean mIsFollow = false;
	private int mListPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nut_rank_station);
		// Paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		initEvent();
		// Called after initEvent, so the container's refresh listener is already in place.
		container.startRefreshing();
	}

	private void initView() {
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		container = (PullToFreshContainer) findViewById(R.id.personal_msg_pulltofresh);
		container
				.setTextResId(R.string.activity_refresh_title_text);
		mRlEmpty = (RelativeLayout) findViewById(R.id.empty);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mEmptylinearLayout = (LinearLayout) inflater.inflate(
				R.layout.com_loading_view, null);
		mEmptylinearLayout
				.setBackgroundColor(0xFFEDEEF3);
		mListView = (ListView) findViewById(R.id.listview);
		// The loading footer is added before setAdapter, which older ListView versions require for
		// footers.
		mListView.addFooterView(mEmptylinearLayout);
		mStationAdapter = new RankStationAdapter(this, mStationList);
		mListView.setAdapter(mStationAdapter);
	}

	private void initEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the footer gives a position equal to the list size, so it is ignored
				// here.
				if (null == mStationList
						|| position >= mStationList.size())
					return;
				Intent intent = new Intent(getApplicationContext(),
						StationCardActivity.class);
				intent.putExtra("station-id", (long) mStationList.get(
						position).id);
				mIsFollow = mStationList.get(position).f;
				mListPosition = position;
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last item, the loading footer while attached, is visible; e.g.
				// first 10 plus 6 visible reaches a total of 16.
				if (totalItemCount != 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// The empty-list check keeps scroll events before the first page from sending
					// a null cursor, which the callback would treat as a refresh.
					if (null != mStationList && !mStationList.isEmpty()
							&& !mIsEnd && !mIsRefreshing) {
						if (Util.isNetworkAvailable(getApplicationContext())) {
							getStationRankHttp(mLastStationId);
						} else {
							toast(R.string.network_exception);
						}
					}

				}
			}
		});
		container
				.setRefreshListener(new PullToFreshContainer.OnContainerRefreshListener() {

					@Override
					public void onRefresh() {
						if (Util.isNetworkAvailable(getApplicationContext())) {
							// A null cursor makes the success callback clear the list, reset
							// mIsEnd and re-add the footer.
							getStationRankHttp(null);
						} else {
							toast(R.string.network_exception);
							// No request is made without network, so the refresh has to be ended
							// here.
							container.onRefreshComplete(0);
						}
					}

					@Override
					public void onLoadMore() {
					}
				});
	}

	private void getStationRankHttp(final String lastStationId) {
		mIsRefreshing = true;
		RankStationRequest request = new RankStationRequest("" + AccountKeeper
				.getSnsId(), AccountKeeper.getSessionId(), String
				.valueOf(LIMIT), lastStationId,
				new RequestCallback<RankStationResp>() {

					@Override
					public void onRequestSucceed(RankStationResp resp) {
						if (resp.ok()) {
							// An empty cursor marks a first-page load, so old rows are dropped
							// before the new page is added.
							if (TextUtils.isEmpty(lastStationId)) {
								mIsEnd = false;
								mStationList.clear();
								if (mListView.getFooterViewsCount() == 0) {
									mListView.addFooterView(mEmptylinearLayout);
								}
							}
							mLastStationId = String.valueOf(resp.ls);
							if (resp.sl.isEmpty()) {
								toast("没有更多了");
								mIsEnd = true;
								mListView
										.removeFooterView(mEmptylinearLayout);
							} else {
								mStationList.addAll(resp.sl);
								ComparatorUser comparator = new ComparatorUser();
								// Sorting the whole list after each page lets a later row with a
								// higher sc move above earlier ones, and the adapter's rank
								// numbers follow this order.
								Collections.sort(mStationList, comparator);
								mStationAdapter.notifyDataSetChanged();
							}
						} else {
							// rc.p is compared with one fixed server text; any other rc.p is shown
							// to the user unchanged.
							if (resp.rc.p.equals("列表为空")) {
								toast("没有更多了");
							} else {
								toast(resp.rc.p);
							}
							mIsEnd = true;
							mListView.removeFooterView(mEmptylinearLayout);
						}
						// Runs for both ok and error responses, so the refresh header always
						// closes and mIsRefreshing is released.
						container.onRefreshComplete(0);
						mRlEmpty.setVisibility(View.GONE);
						mIsRefreshing = false;
					}

					@Override
					public void onRequestErr(Throwable e) {
						// A failed request ends paging just as an empty page does; only a
						// pull-to-refresh starts loading again.
						container.onRefreshComplete(0);
						mIsRefreshing = false;
						mIsEnd = true;
						mListView.removeFooterView(mEmptylinearLayout);
					}
				});
		request.doRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTitleName.setText(R.string.air_nut_rank);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateFollowStateEvent event) {
		// The bound check covers a list that a refresh emptied or shortened after the station was
		// opened.
		if (mListPosition < mStationList.size()) {
			mStationList.get(mListPosition).f = !mIsFollow;
		}
		mStationAdapter.notifyDataSetChanged();
	}

	// orders stations by sc, highest first
	private class ComparatorUser implements Comparator<RankStation> {
		/**
		 * Returns 1 when arg0.sc is lower, 0 when equal and -1 otherwise, or -1 if either is null;
		 * e.g. sc 3 against 7 gives 1, placing 7 first.
		 */
		public int compare(RankStation arg0, RankStation arg1) {
			int flag = -1;
			if (null != arg0 && null != arg1) {
				if (arg0.sc <= arg1.sc) {
					if (arg0.sc == arg1.sc) {
						flag = 0;
					} else {
						flag = 1;
					}
				}
			}
			return flag;
		}
	}

	@Override
	public void onTitleBack(View v) {
		finish();
	}

}
