package com.dradenix.airnut.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.net.MojiUserInfoRequest;
import com.dradenix.airnut.net.OwnOrOthersAirnutsRequest;
import com.dradenix.airnut.net.data.StationCard;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.entity.StationCardListResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.IndexIndicator;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one user's stations as a swipeable pager of cards, with that user's name, avatar and
 * background in the header. The user comes from the USER_SNSID and USER_NICK extras. The list is
 * fetched again when the activity comes back after a follow state change.
 */
public class StationCardMajorActivity extends BaseSimpleFragmentActivity implements ViewPager.OnPageChangeListener {

	/**
	 * The background path in the user info is joined onto this prefix. The avatar URL is used as
	 * given.
	 */
	private static final String URL_FIX = "http://cdn.weather.example/images/background/";

	private ViewPager mAirnutViewPager;
	private IndexIndicator mAirnutViewPagerIndicator; // airnutviewpager指示器
	private StationCardMajorPagerAdapter mAdapter;
	private List<StationCard> mAirnutArr = new ArrayList<StationCard>(); // 存放气球对应的item
	private List<Fragment> mFragmentArr = new ArrayList<Fragment>(); // 存放气球fragment

	/**
	 * Last selected page. It places the indicator after the list is reloaded.
	 */
	private int mPageNo = 0;
	private RelativeLayout rl_title_layout;

	private TextView tv_header_user_name;
	private ImageView iv_header_bg;
	private ImageView iv_no_configuration;
	private RoundImageView iv_user_avatar;

	private String mUserSnsID;
	private String mUserNick;
	private boolean mOnResumeUpdateData = false;
	/**
	 * The first follow event that reaches onResume is skipped, and only later ones trigger a
	 * reload.
	 */
	private boolean mIsFirstUpdateEventbus = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_card_main);
		EventBus.getDefault().register(this);

		rl_title_layout = (RelativeLayout) findViewById(R.id.rl_title_layout);
		// Drawable alpha runs from 0 to 255, so 50 is about 20% opacity.
		rl_title_layout.getBackground().setAlpha(50);
		mAirnutViewPager = (ViewPager) findViewById(R.id.airnut_view_pager);
		mAirnutViewPagerIndicator = (IndexIndicator) findViewById(R.id.airnut_viewpager_indicator);
		tv_header_user_name = (TextView) findViewById(R.id.tv_header_user_name);
		iv_header_bg = (ImageView) findViewById(R.id.iv_header_bg);
		iv_no_configuration = (ImageView) findViewById(R.id.iv_no_configuration);
		iv_user_avatar = (RoundImageView) findViewById(R.id.iv_user_avatar);
		mAdapter = new StationCardMajorPagerAdapter(getSupportFragmentManager(), mFragmentArr); // 创建气球页面的adapter
		mAirnutViewPager.setAdapter(mAdapter); // 将气球ViewPager和adapter绑定起来
		mAirnutViewPager.setOnPageChangeListener(this); // 为气球ViewPager设置页面监听事件

		mUserSnsID = getIntent().getStringExtra("USER_SNSID");
		mUserNick = getIntent().getStringExtra("USER_NICK");

		tv_header_user_name.setText(mUserNick);

		if (!Util.isNetworkAvailable(this)) {
			toast(R.string.network_exception);
		} else {
			getUserInfoHttp();
			getOwnOrOthersAirnutsHttp(); // 获取所拥有的气球
		}
	}

	/** 创建气球ViewPager */
	private void loadFragmentViewPager() {
        // Appends to mFragmentArr without clearing it, so callers must empty it first or pages
        // repeat.
        for (int i = 0; i < mAirnutArr.size(); i++) {
        	StationCardMajorFragment fragment = new StationCardMajorFragment(mAirnutArr.get(i)); // 气球fragment
            mFragmentArr.add(fragment); // 将气球fragment加入fragmentArr
        }
        mAdapter.notifyDataSetChanged(); // 当数据源更改时，通知更新UI
   }

	private void getUserInfoHttp(){
		// Only the station list callbacks dismiss this dialog, so it stays up until that request
		// answers, whatever the user info request does.
		showLoadDialog();
		MojiUserInfoRequest request = new MojiUserInfoRequest(new RequestCallback<MojiUserInfoResp>() {
			public void onRequestSucceed(MojiUserInfoResp t) {
				if(t.ok()){
					ImageLoader.getInstance().displayImage(URL_FIX + t.mUserInfo.backgroundUrl,
							iv_header_bg);
					ImageLoader.getInstance().displayImage(t.mUserInfo.face,
							iv_user_avatar);
				}else{
					toast(t.rc.p);
				}
			};

			public void onRequestErr(Throwable throwable) {
				toast(throwable);
			};
		});
		request.checkOutOtherUserInfo(mUserSnsID);
		request.doRequest();
	}
	private void getOwnOrOthersAirnutsHttp() {
		OwnOrOthersAirnutsRequest request = new OwnOrOthersAirnutsRequest(mUserSnsID, new RequestCallback<StationCardListResp>() {

			@Override
			public void onRequestSucceed(StationCardListResp resp) {
				if (resp.ok()) {
					// Clear first so a reload replaces the list instead of growing it.
					mAirnutArr.clear(); // 清空气球对应的item
					mAirnutArr.addAll(resp.sl); // 将气球对应的item加入airnutArr
					loadFragmentViewPager(); // 创建气球ViewPager
					// mPageNo keeps the indicator on the previously selected page after a reload.
					refreshIndicator(mAdapter.getCount(), mPageNo);
					dismissLoadDialog();
				} else {
					dismissLoadDialog();
					// On a failed response the "no configuration" image stands in for the pager.
					iv_no_configuration.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRequestErr(Throwable throwable) {
				dismissLoadDialog();
				iv_no_configuration.setVisibility(View.VISIBLE);
				toast(throwable);
			}
		});
		request.doRequest();
	}

	/** 当新页面被选中时调用 */
	@Override
	public void onPageSelected(int position) {
		refreshIndicator(mAdapter.getCount(), position);
		mPageNo = position;
	}

	private void refreshIndicator(int count, int postion) {
		// With zero or one card the indicator is hidden. INVISIBLE keeps its layout space.
		if (count < 2) {
			mAirnutViewPagerIndicator.setVisibility(View.INVISIBLE);
		} else {
			mAirnutViewPagerIndicator.setBitmaps(R.drawable.liveview_indicator, R.drawable.liveview_indicator_focused);
			mAirnutViewPagerIndicator.setSelectedIndex(count, postion);
			mAirnutViewPagerIndicator.setVisibility(View.VISIBLE);
		}
	}

	/** 此方法在页面滚动时调用 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/** 此方法在滚动状态改变时调用 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	public void onBack(View v) {
		finish();
	}
	
	/**
	 * Only sets a flag. The reload waits for onResume, so it happens when the user returns to this
	 * screen.
	 */
	public void onEventMainThread(UpdateFollowStateEvent updateUserFollowStateEvent) {
		mOnResumeUpdateData = true; //去其他页面刷新关注数据
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(!mOnResumeUpdateData){ //没有更新关注的数据
			return;
		}

		// This return leaves mOnResumeUpdateData set, so the next onResume reloads even without a
		// new event.
		if (mIsFirstUpdateEventbus) { //忽略第一次上传来更新数据
			mIsFirstUpdateEventbus = false;
			return;
		}
		
		// Reset before the network check, so a resume while offline drops the pending reload and
		// only shows a toast.
		mOnResumeUpdateData = false;
		
		if (!Util.isNetworkAvailable(this)) {
			toast(R.string.network_exception);
		} else {
			// The old fragments are dropped and the adapter notified before fetching, because
			// loadFragmentViewPager only appends.
			mFragmentArr.clear();
			mAdapter.notifyDataSetChanged();
			// getUserInfoHttp shows the dialog on first load. A reload calls only the list
			// request, so it shows the dialog itself.
			showLoadDialog();
			getOwnOrOthersAirnutsHttp();
		}
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
