/*
 * Entry screen for adding air stations: searching by name, browsing nearby or ranked stations,
 * scanning a station QR code, or configuring the user's own device. mAirnutListSize starts from
 * the "airnut_size" extra and is kept current by ChangeStationListSizeEvent posts on EventBus.
 * While it is zero, the title back button turns into a "change user" action, and both back paths
 * clear MojiSharedPref, post FinishMainSlidingActivityEvent and go to a login or entry screen
 * instead of just closing. EventBus registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.code.util.CaptureActivity;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiSharedPref;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.activity.entry.EntryActivty;
import com.dradenix.airnut.activity.entry.LoginAndRegistActivity;
import com.dradenix.airnut.activity.entry.LoginFragment;
import com.dradenix.airnut.activity.main.StationCardActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.ChangeStationListSizeEvent;
import com.dradenix.airnut.eventbus.FinishMainSlidingActivityEvent;
import com.dradenix.airnut.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddNutStationActivity extends BaseSimpleFragmentActivity implements
		View.OnClickListener {

	private TextView mTitleName;
	private TextView mTitleBack;
	private EditText et_input_search_name;
	private ImageView iv_search_station;
	private RelativeLayout rl_near_station;
	private Button rl_config_my_station;
	private RelativeLayout rl_station_rank;
	private RelativeLayout rl_station_qr_code;

	/**
	 * Request code for the scanner; onActivityResult handles only this code.
	 */
	private static final int REQUEST_TO_SCAN = 99;

	/* 访问网络后得到的站点数据，用于判断是否能返回主界面 */
	private volatile int mAirnutListSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nut_config_com);
		// A missing extra defaults to 0, which puts the screen into its no-station mode.
		mAirnutListSize = getIntent().getIntExtra("airnut_size", 0);
		// Registration comes before the first event can arrive and lasts until onDestroy, so size
		// changes made on screens opened from here still update the count.
		EventBus.getDefault().register(this);
		initView();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	protected void initView() {
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		mTitleBack = (TextView) findViewById(R.id.tv_title_back);
		mTitleBack.setTextColor(0xFF298CFC);
		et_input_search_name = (EditText) findViewById(R.id.et_input_search_name);
		iv_search_station = (ImageView) findViewById(R.id.iv_search_station);
		rl_near_station = (RelativeLayout) findViewById(R.id.rl_near_station);
		rl_config_my_station = (Button) findViewById(R.id.rl_config_my_station);
		rl_station_rank = (RelativeLayout) findViewById(R.id.rl_station_rank);
		rl_station_qr_code = (RelativeLayout) findViewById(R.id.rl_station_qr_code);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTitleName.setText(R.string.active_airnut);
		// This is re-evaluated on every resume, so a count changed by events while another screen
		// was on top takes effect when the user returns.
		if (mAirnutListSize == 0) {
			// Records the no-station state in AccountKeeper and swaps the back arrow for a
			// text-only "change user" label.
			AccountKeeper.getInstance().saveStateForNoNut(1);
			mTitleBack.setCompoundDrawables(null, null, null, null);
			mTitleBack.setText(R.string.change_user);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.title_back_selector);
			// setCompoundDrawables draws a drawable only within bounds already set on it, so
			// without setBounds the arrow would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTitleBack.setCompoundDrawables(drawable, null, null, null);
			mTitleBack.setText("");
		}
	}

	protected void initEvent() {
		iv_search_station.setOnClickListener(this);
		rl_station_qr_code.setOnClickListener(this);
		rl_station_rank.setOnClickListener(this);
		rl_near_station.setOnClickListener(this);
		rl_config_my_station.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_search_station:
				// TextUtils.isEmpty rejects only null or zero-length text, so a name of spaces is
				// still sent to the search screen.
				String searchName = et_input_search_name.getText().toString();
				if (TextUtils.isEmpty(searchName)) {
					toast(R.string.nut_search_name_no);
				} else {
					EventManager.getInstance().track(
							EVENT_TAG.ADD_SEARCH);
					Intent intentSearch = new Intent(this, SearchStationActivity.class);
					intentSearch.putExtra("searchName", searchName);
					startActivity(intentSearch);
				}
				break;
			case R.id.rl_near_station:
				EventManager.getInstance().track(
						EVENT_TAG.ADD_NEAR);
				startActivity(new Intent(this, NearStationActivity.class));
				break;
			case R.id.rl_station_rank:
				EventManager.getInstance().track(
						EVENT_TAG.ADD_RANK);
				startActivity(new Intent(this, RankStationActivity.class));
				break;
			case R.id.rl_station_qr_code:
				EventManager.getInstance().track(
						EVENT_TAG.ADD_SWEEP);
				Intent intent = new Intent(this, CaptureActivity.class);
				// Started for a result so the scanned text comes back through onActivityResult
				// with REQUEST_TO_SCAN.
				startActivityForResult(intent, REQUEST_TO_SCAN);
				break;
			case R.id.rl_config_my_station:
				EventManager.getInstance().track(
						EVENT_TAG.ADD_CONFIG_OWN_AIRNUT_BTN_ENTER);
				startActivity(new Intent(this, ConfigNutLocationActivity.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_TO_SCAN:
				if (resultCode == RESULT_OK) {
					// The scanner's "RESULT" extra is passed on as "ScanStr", and an extra keyed
					// by CaptureActivity's simple name marks the card screen as opened from a
					// scan.
					String scanStr = data.getStringExtra("RESULT");

					Intent intent = new Intent(getApplicationContext(),
							StationCardActivity.class);
					intent.putExtra("ScanStr", scanStr);
					intent.putExtra(CaptureActivity.class.getSimpleName(),
							CaptureActivity.class.getSimpleName());
					startActivity(intent);

				} else if (resultCode == RESULT_CANCELED) {
					ToastUtil.showToast(this, getString(R.string.nut_no_scan_qrcode),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(this, getString(R.string.nut_scan_error),
							Toast.LENGTH_SHORT);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onTitleBack(View view) {
		// With no stations, going back logs the user out: preferences are cleared and the login
		// fragment opens. System back below goes to EntryActivty instead.
		if (mAirnutListSize == 0) {
			MojiSharedPref.getInstance().clear();
			Intent intent = new Intent(this, LoginAndRegistActivity.class);
			intent.putExtra("fragment", LoginFragment.class.getName());
			// Posted before the new screen starts so that the subscribed main screen closes too
			// and cannot be returned to after the logout.
			EventBus.getDefault().post(new FinishMainSlidingActivityEvent());
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (mAirnutListSize == 0) {
			MojiSharedPref.getInstance().clear();
			Intent intent = new Intent(this, EntryActivty.class);
			EventBus.getDefault().post(new FinishMainSlidingActivityEvent());
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChangeEvent event) {
		// Only the FINISH_ACTIVITY message closes this screen; other ChangeEvent messages are
		// ignored.
		if (ChangeEvent.EventMessage.FINISH_ACTIVITY.equals(event.getMessage())) {
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChangeStationListSizeEvent event) {
		// Each event moves the count by one. For example, a count of 0 plus one add gives 1, so
		// the next onResume restores the back arrow and back simply finishes. Delivery is on the
		// main thread.
		if (event.mAdd) {
			mAirnutListSize++;
		} else {
			mAirnutListSize--;
		}
	}
}
