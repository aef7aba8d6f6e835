/*
 * Full-screen map screen: it hosts one AqiMapViewControl in the map container, passes it the
 * AqiInfo sent in the "pushInfo" extra, and forwards the activity lifecycle to it. Saved state is
 * kept from onCreate until initViews hands it to the control, and the container background is
 * tinted by the AQI level.
 */
package com.dradenix.airnut.activity.aqi;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.control.aqi.AqiMapViewControl;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;

public class AqiMapActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout mapContainer;
    AqiMapViewControl mapViewControl;
    private TextView titleText;
    /**
     * Kept from onCreate so initViews, which runs later, can pass it to the map control's
     * onCreate.
     */
    private Bundle savedState;

    @Override
    protected void initData() {
        setContentView(R.layout.view_activity_aqi_map);
    }

    @Override
    protected void initViews() {
        mapContainer = (LinearLayout) findViewById(R.id.layout_map);
        titleText = (TextView) findViewById(R.id.text_title);
        mapViewControl = new AqiMapViewControl(this, true);
        mapContainer.addView(mapViewControl.createView(mapContainer, false));
        findViewById(R.id.btn_back).setOnClickListener(this);
        mapViewControl.onCreate(savedState);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initAfterPermission() {
        AqiInfo aqiInfo = (AqiInfo) getIntent().getSerializableExtra("pushInfo");
        // The info is applied in a runnable posted to the container, so it runs later on the UI
        // thread rather than during this call. A missing extra is passed on as null.
        mapContainer.post(new AqiMapInfoRunnable(this, aqiInfo));
        // Stays -1 when the extra or its detail is missing, and -1 is what the colour lookup then
        // receives.
        int aqi = -1;
        if (aqiInfo != null) {
            if (aqiInfo.detail != null) {
                aqi = aqiInfo.detail.aqi;
            }
        }
        mapContainer.setBackgroundColor(ResUtil.getColor(AqiValueProvider.getAqiColorRes(aqi)));
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapViewControl.stopPlay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set if initViews is reached from
        // inside the base class's onCreate.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapViewControl.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pairing is the same as in AqiMainFragment: onStart on resume, onStop on pause,
        // stopPlay on stop, onDestroy on destroy.
        mapViewControl.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapViewControl.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapViewControl.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

}
