/*
 * Shows a five-page image tutorial in a ViewPager and records that it was seen when the user backs
 * out. The base activity hooks set the layout, look up the pager and indicator, and then, in
 * initAfterPermission, build the page list and adapter. The adapter builds a bare image for each
 * page except the last. The last page uses a layout whose next control gets click and touch
 * listeners.
 */
package com.dradenix.airnut.activity.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.shareperference.AirnutSharedPreferences;
import com.dradenix.airnut.view.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends BaseFragmentActivity {
	private List<Integer> imageIds;
	private ViewPager viewPager;
	private TutorialPagerAdapter pagerAdapter;
	private CirclePageIndicator indicator;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_tutorial);

	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.tutorial_view_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.tutorial_indicator);
	}

	@Override
	protected void initPresenter() {
	}

	/**
	 * This hook needs initViews to have run first, because it uses viewPager and indicator.
	 */
	@Override
	protected void initAfterPermission() {
		imageIds = new ArrayList<Integer>();
		imageIds.add(R.drawable.tutorial_page_1);
		imageIds.add(R.drawable.tutorial_page_2);
		imageIds.add(R.drawable.tutorial_page_3);
		imageIds.add(R.drawable.tutorial_page_4);
		imageIds.add(R.drawable.tutorial_page_5);
		pagerAdapter = new TutorialPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// With five images the limit is 4, so the pager keeps every page within reach of the
		// current one.
		viewPager.setOffscreenPageLimit(imageIds.size() - 1);
		indicator.setViewPager(viewPager);
		indicator.setSnap(true);
		// The indicator is linked to the pager but stays hidden.
		indicator.setVisibility(View.GONE);

	}

	class TutorialPagerAdapter extends PagerAdapter {
		final TutorialActivity activity = TutorialActivity.this;

		private TutorialPagerAdapter() {
		}

		@Override
		public int getCount() {
			return imageIds.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Each page's key is its own view, because instantiateItem returns the view it adds.
			return v == o;
		}

		@Override
		public Object instantiateItem(ViewGroup group, int position) {
			View resultView;
			// The last index, 4 for five images, gets the inflated last-page layout; positions 0
			// to 3 get a bare ImageView.
			if (position == imageIds.size() - 1) {
				// The layout is inflated without attaching, so it is added to the pager once, by
				// the explicit addView below.
				resultView = LayoutInflater.from(TutorialActivity.this).inflate(R.layout.tutorial_last_page, group, false);
				ImageView imageView = (ImageView) resultView.findViewById(R.id.tutorial_image);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(imageIds.get(position));
				View nextText = resultView.findViewById(R.id.tutorial_next);
				nextText.setOnClickListener(new TutorialNextClickListener(this));
				nextText.setOnTouchListener(new TutorialTouchListener(this, nextText));
				group.addView(resultView);
			} else {
				resultView = new ImageView(TutorialActivity.this);
				((ImageView) resultView).setScaleType(ImageView.ScaleType.CENTER_CROP);
				((ImageView) resultView).setImageResource(imageIds.get(position));
				group.addView(resultView);
			}
			return resultView;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does more than finish: it also records the tutorial version.
		getMissingPermissions();
	}

	final void getMissingPermissions() {
		// The version is stored before finish. The exit transition is then replaced with the
		// tutorial exit animation, with no enter animation.
		AirnutSharedPreferences.getInstance().putInt(AirnutSharedPreferences.KEY.TUTORIAL_VERSION, 1);
		finish();
		overridePendingTransition(0, R.anim.tutorial_exit);
	}
}
