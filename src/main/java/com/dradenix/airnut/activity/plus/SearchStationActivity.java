/*
 * Shows paged search results for the keyword passed in the searchName extra. onCreate registers
 * with EventBus, builds the list, then loads the first page with a null cursor, and scrolling to
 * the bottom loads more with mLastUpdateTime, the lut of the previous response. mIsRefreshing and
 * mIsEnd keep to one request at a time and stop paging once a page is empty, the server reports an
 * error or a request fails. Results are shown in the order received, and an UpdateFollowStateEvent
 * flips f on the row last opened.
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
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.activity.main.StationCardActivity;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.net.SearchStationRequest;
import com.dradenix.airnut.net.data.SearchStation;
import com.dradenix.airnut.net.entity.SearchStationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class SearchStationActivity extends BaseSimpleFragmentActivity {
	private ListView mListView;
	private TextView mTitleName;
	private LinearLayout mEmptylinearLayout;
	private List<SearchStation> mStationList = new ArrayList<SearchStation>();
	private static final int LIMIT = 15;
	private SearchStationAdapter mStationAdapter;
	private boolean mIsEnd;
	private boolean mIsRefreshing;
	/**
	 * Cursor kept as a string and parsed back to a long for each request; null or empty means
	 * first page.
	 */
	private String mLastUpdateTime;
	private boolean mIsFollow;
	private int mListPosition;
	/**
	 * Read once in onCreate and reused for every later page.
	 */
	private String mSearchKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nut_search_station);
		EventBus.getDefault().register(this);
		initView();
		initEvent();
		mSearchKeyword = getIntent().getStringExtra("searchName");
		// Without network only a toast is shown, and the scroll listener will not load either
		// while the list is still empty.
		if (Util.isNetworkAvailable(this)) {
			searchStationHttp(mSearchKeyword, null);
		} else {
			toast(R.string.network_exception);
		}
	}

	private void initView() {
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mEmptylinearLayout = (LinearLayout) inflater.inflate(
				R.layout.com_loading_view, null);
		mEmptylinearLayout
				.setBackgroundColor(0xFFEDEEF3);
		mListView = (ListView) findViewById(R.id.listview);
		// Added before setAdapter, which older ListView versions require for footers.
		mListView.addFooterView(mEmptylinearLayout);
		mStationAdapter = new SearchStationAdapter(this, mStationList);
		mListView.setAdapter(mStationAdapter);
	}

	private void initEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the footer gives a position equal to the list size, so it is ignored.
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
				// True once the last item, the loading footer while attached, is visible on
				// screen.
				if (totalItemCount != 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// The empty-list check keeps early scroll events from sending a null cursor,
					// which would reload the first page.
					if (null != mStationList && !mStationList.isEmpty()
							&& !mIsEnd && !mIsRefreshing) {
						if (Util.isNetworkAvailable(getApplicationContext())) {
							searchStationHttp(mSearchKeyword, mLastUpdateTime);
						} else {
							toast(R.string.network_exception);
						}
					}

				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTitleName.setText("搜索结果");
	}

	private void searchStationHttp(final String keyword,
			final String lastUpdateTime) {
		mIsRefreshing = true;
		SearchStationRequest request = new SearchStationRequest("" + AccountKeeper
				.getSnsId(), AccountKeeper.getSessionId(), keyword,
				LIMIT, TextUtils.isEmpty(lastUpdateTime) ? -1 : Long.parseLong(lastUpdateTime),
				new RequestCallback<SearchStationResp>() {

					@Override
					public void onRequestSucceed(SearchStationResp resp) {
						if (resp.ok()) {
							// An empty cursor marks a first-page load, so old rows are dropped and
							// the footer is restored.
							if (TextUtils.isEmpty(lastUpdateTime)) {
								mIsEnd = false;
								mStationList.clear();
								if (mListView.getFooterViewsCount() == 0) {
									mListView.addFooterView(mEmptylinearLayout);
								}
							}
							// Stored even when sl is empty, though mIsEnd then stops further
							// paging.
							mLastUpdateTime = String.valueOf(resp.lut);
							if (resp.sl.isEmpty()) {
								toast("没有更多了");
								mIsEnd = true;
								mListView
										.removeFooterView(mEmptylinearLayout);
							} else {
								mStationList.addAll(resp.sl);
								mStationAdapter.notifyDataSetChanged();
							}
						} else {
							// With rows already shown this gives the same text as an empty page;
							// with no rows at all it gives a second fixed text.
							if (resp.rc.p.equals("列表为空")) {
								if (null != mStationList && mStationList.size() != 0) {
									toast("没有更多了");
								} else {
									toast("没有相关数据");
								}
							} else {
								toast(resp.rc.p);
							}
							mIsEnd = true;
							mListView.removeFooterView(mEmptylinearLayout);
						}
						// There is no refresh container on this screen, so only the flag needs
						// resetting.
						mIsRefreshing = false;
					}

					@Override
					public void onRequestErr(Throwable e) {
						// A failed request ends paging; nothing here restarts it.
						mIsRefreshing = false;
						mIsEnd = true;
						mListView.removeFooterView(mEmptylinearLayout);
					}
				});
		request.doRequest();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onTitleBack(View v) {
		finish();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateFollowStateEvent event) {
		// mListPosition and mIsFollow come from the last item click, so that row gets the opposite
		// of the f it had when opened.
		mStationList.get(mListPosition).f = !mIsFollow;
		mStationAdapter.notifyDataSetChanged();
	}
}
