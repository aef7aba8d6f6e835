/*
 * Shows the layout activity_gaode_map when created; it adds no behavior of its own after that.
 */
package com.dradenix.airnut.demo;

import android.app.Activity;
import android.os.Bundle;

import com.dradenix.airnut.R;

/** 高德地图的activity**/
public class GaoDeMapActivity extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gaode_map);
		initView();
	}

	/**
	 * Has no body, so the activity does nothing beyond inflating the layout.
	 */
	private void initView() {
	}

}
