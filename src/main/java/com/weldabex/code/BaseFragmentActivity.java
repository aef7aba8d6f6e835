/*
 * Sets up a screen in a fixed order in onCreate: window, then title bar, then view, then events.
 * Subclasses supply the window, view and event steps, and the shared title bar's back image closes
 * the activity.
 */
package com.weldabex.code;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected ImageView mBackIv;
	protected TextView mTitleName;
	protected RelativeLayout mTitleBar;
	public boolean mIsDestroy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		initActionBar();
		initView();
		initEvent();
	}

	protected abstract void initWindow();

	protected abstract void initView();

	protected abstract void initEvent();

	/**
	 * The layout must already contain these three ids, so initWindow has to set the content view;
	 * otherwise the lookups return null and setting the listener fails.
	 */
	protected void initTitleBar() {
		mBackIv = (ImageView) findViewById(R.id.iv_title_back);
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		mTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initActionBar() {
		initTitleBar();
	}
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy, so the public flag reads true from the start of teardown.
		mIsDestroy = true;
		super.onDestroy();
	}
}
