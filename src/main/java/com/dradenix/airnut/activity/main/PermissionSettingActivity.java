/*
 * Lets the user choose who may see a station's data: three rows, each with a check icon, map to
 * visibility codes 1, 2 and 3. The station id and the current code come from the intent, and the
 * code prefers the value cached on the station in AccountKeeper. When the network is up, tapping a
 * row opens a confirm dialog whose positive button gets the chosen code. setVisibleRange sends a
 * code to the server behind a loading dialog and hands it to PermissionUpdateCallback.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.VisibleRangeRequest;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;

public class PermissionSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView titleView;
    private RelativeLayout excellentLayout, mildLayout, hiddenLayout;
    private ImageView excellentIcon, mildIcon, hiddenIcon;
    long stationId;
    int visibleStatus;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    protected void initData() {
        // setContentView happens here, so initData must run before initViews looks up its views.
        setContentView(R.layout.activity_permission_setting);
        Intent intent = getIntent();
        if(intent != null) {
            // Defaults to station id 0 and visibility code 1 when the extras are missing.
            stationId = intent.getLongExtra("station-id", 0);
            visibleStatus = intent.getIntExtra("visible_status", 1);
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		
		// Relies on initViews having assigned titleView before the first onResume.
		titleView.setText("访问权限设置");
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.title_text);

        excellentLayout = (RelativeLayout) findViewById(R.id.excellent_layout);
        excellentIcon = (ImageView) findViewById(R.id.excellent_icon);

        mildLayout = (RelativeLayout) findViewById(R.id.mild_layout);
        mildIcon = (ImageView) findViewById(R.id.mild_icon);
        hiddenLayout = (RelativeLayout) findViewById(R.id.hidden_layout);
        hiddenIcon = (ImageView) findViewById(R.id.hidden_icon);

		excellentLayout.setOnClickListener(this);
		mildLayout.setOnClickListener(this);
 		hiddenLayout.setOnClickListener(this);
	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void initAfterPermission() {
        Intent intent = getIntent();
        if(intent != null) {
            stationId = intent.getLongExtra("station-id", 0);
            // The cached station's visible field takes precedence; the intent extra is used only
            // when the station is not found.
            NutHomeNode station = AccountKeeper.getInstance().getStationByIdWithChildren(stationId);
            if(station != null) {
                visibleStatus = station.visible;
            } else {
                visibleStatus = intent.getIntExtra("visible_status", 1);
            }
        }
        showVisibleIcon(visibleStatus);
	}

    void showVisibleIcon(int visible) {
        // Codes 1 to 3 each show exactly one check icon, and 4 hides all three; any other value
        // leaves the icons as they were.
        switch(visible) {
            case 1:
                excellentIcon.setVisibility(View.VISIBLE);
                mildIcon.setVisibility(View.GONE);
                hiddenIcon.setVisibility(View.GONE);
                break;

            case 2:
                excellentIcon.setVisibility(View.GONE);
                mildIcon.setVisibility(View.VISIBLE);
                hiddenIcon.setVisibility(View.GONE);
                break;

            case 3:
                excellentIcon.setVisibility(View.GONE);
                mildIcon.setVisibility(View.GONE);
                hiddenIcon.setVisibility(View.VISIBLE);
                break;

            case 4:
                excellentIcon.setVisibility(View.GONE);
                mildIcon.setVisibility(View.GONE);
                hiddenIcon.setVisibility(View.GONE);
                break;
        }
    }

    void setVisibleRange(int visibleStatus) {
        showLoadingDialog();
        // The sns id and the code go out as strings, together with the session id and station id;
        // the callback receives the same code.
        new VisibleRangeRequest(
                "" + AccountKeeper.getSnsId(),
                AccountKeeper.getSessionId(),
                stationId,
                "" + visibleStatus,
                new PermissionUpdateCallback(this, visibleStatus)).doRequest();
    }

	@Override
	public void onClick(View v) {
		// While offline, taps show a toast and open no dialog.
		if(!Util.isNetworkAvailable(this)) {
			showToastRes(R.string.network_not_connected);
			return;
		}
		switch (v.getId()) {
			case R.id.excellent_layout:
                showVisibleDialog(getString(R.string.permission_setting_excellent), 1);
				break;
			case R.id.mild_layout:
                showVisibleDialog(getString(R.string.permission_setting_mild), 2);
				break;

			case R.id.hidden_layout:
                showVisibleDialog(getString(R.string.permission_setting_hidden), 3);
				break;

			default:
				break;
		}
	}

    private void showVisibleDialog(String content, int visibleStatus) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this)
                .setMessage(content).setTitle(getString(R.string.prompt));
        // The positive button passes the code to PermissionConfirmListener, and the negative one
        // closes the dialog through DismissDialogListener.
        builder.setPositiveButton(R.string.ok, new PermissionConfirmListener(this, visibleStatus));
        builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
        builder.show();
    }

}
