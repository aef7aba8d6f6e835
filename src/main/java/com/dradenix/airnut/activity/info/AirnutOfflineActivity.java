/*
 * Screen opened when the generic offline message on a station's location line is tapped; it offers
 * a back button and an add button that restarts setup for the same station. The add button
 * forwards the received station-id and generation extras to AirnutAddActivity, using 0 and -1 when
 * they are missing. The activity listens on the default EventBus from initPresenter until
 * onDestroy and closes itself when a FINISH_OFFLINE_ACTIVITY change event arrives.
 */
package com.dradenix.airnut.activity.info;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.plus.AirnutAddActivity;
import com.dradenix.airnut.eventbus.ChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AirnutOfflineActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * 标题
     */
    private TextView titleText;
    private TextView backButton;
    private TextView addButton;



    @Override
    protected void initData() {
        setContentView(R.layout.activity_airnut_offline);
    }

    @Override
    protected void initViews() {
        backButton = (TextView) findViewById(R.id.back_text);
        titleText = (TextView) findViewById(R.id.my_device_title);
        addButton = (TextView) findViewById(R.id.myaccount_account_right_text);
    }

    @Override
    protected void initPresenter() {
        // The buttons are bound in initViews, so this hook depends on running after it.
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the subscriber stays registered for
        // the activity's lifetime.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initAfterPermission() {
        titleText.setText(R.string.airnut_device_offline_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_text:{
                finish();
            }
            break;
            case R.id.myaccount_account_right_text:{
                Intent intent = new Intent(this, AirnutAddActivity.class);
                intent.putExtra("station-id", getIntent().getLongExtra("station-id", 0L));
                intent.putExtra("generation", getIntent().getIntExtra("generation", -1));
                intent.putExtra("config_from", "config_replace_nut_wifi");
                startActivity(intent);
            }
            break;
        }
    }



    @Subscribe
    public void onChangeEvent(ChangeEvent event){
        // Other event messages are ignored; code elsewhere can close this screen by posting
        // FINISH_OFFLINE_ACTIVITY.
        if (ChangeEvent.EventMessage.FINISH_OFFLINE_ACTIVITY.equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
