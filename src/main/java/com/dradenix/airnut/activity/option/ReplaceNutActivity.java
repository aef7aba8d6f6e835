/*
 * Confirmation screen for resetting a device. It takes the station id, generation and address from
 * its launch Intent. Its confirm button stores the address as the global config location and
 * starts ConfigNutWifiClzActivity with the same id and generation. It is subscribed to EventBus
 * from initViews until onDestroy and finishes itself on a FINISH_ACTIVITY event.
 */
package com.dradenix.airnut.activity.option;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.plus.ConfigNutWifiClzActivity;
import com.dradenix.airnut.eventbus.ChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReplaceNutActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView titleText, confirmText;
	private String stationAddress;
	private long stationId;
	private int generation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_replace_nut);

	}

	@Override
	protected void initViews() {
		
		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		// Extras are read only when the Intent has a bundle. Without one, stationId and generation
		// keep the field default 0 and stationAddress stays null; with a bundle but no generation,
		// generation is -1.
		if (intent.getExtras() != null) {
			stationId = intent.getLongExtra("station-id", 0);
			generation = intent.getIntExtra("generation", -1);
			stationAddress = intent.getStringExtra("station-address");
			
		}
		
		titleText = (TextView) findViewById(R.id.title_text);
		
		confirmText = (TextView)findViewById(R.id.confirm_bt);
		confirmText.setOnClickListener(this);
	}

	@Override
	protected void initPresenter() {
	}

	@Override
	protected void initAfterPermission() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		titleText.setText("重置空气果");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onChangeEvent(ChangeEvent changeEvent) {
		if (ChangeEvent.EventMessage.FINISH_ACTIVITY.equals(changeEvent.getMessage())) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_bt:
			// Set before the next screen starts; the value is whatever the station-address extra
			// held, possibly null.
			Gl.setConfigLocation(stationAddress);
			
			Intent mScanIntent = new Intent(getApplicationContext(), ConfigNutWifiClzActivity.class);
			// Marker extra whose key and value are both "ReplaceNutActivity", sent alongside the
			// id and generation.
			mScanIntent.putExtra(ReplaceNutActivity.class.getSimpleName(), ReplaceNutActivity.class.getSimpleName());
			mScanIntent.putExtra("station-id", stationId);
			mScanIntent.putExtra("generation", generation);
			startActivity(mScanIntent);
			break;
		
		}
	}

}
