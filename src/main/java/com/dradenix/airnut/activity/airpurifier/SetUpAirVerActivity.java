/*
 * Settings screen for one air purifier, looked up by the MAC address passed in the intent together
 * with the current station from NutCtrl. It shows the name with its position in parentheses and
 * the remaining filter life as a percentage. Rows lead to the rename screen, web pages, or a
 * delete confirmation dialog. The rename result, returned through onActivityResult, updates the
 * label and station and saves the station list; the toolbar's save item sends the name to the
 * server.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.airnut.data.Constants;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.aircleaner.DeleteAirCleanerRequest;
import com.dradenix.airnut.net.aircleaner.UpdateAirCleanerRequest;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.log.MojiLog;

/*
    设置
 */
public class SetUpAirVerActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = SetUpAirVerActivity.class.getSimpleName();
    /**
     * Null when the device manager has nothing for the given MAC; most actions then fall back to a
     * toast.
     */
    AirPurifier_Mx airPurifier;
    NutHomeNode station;
    /**
     * Same value as the case in onActivityResult; both must change together.
     */
    private final int requestCode = 0x0101;
    private TextView deviceNameView;
    private Toolbar toolbar;
    private TextView filterView;
    private TextView titleView;
    /**
     * Overwritten in onCreate from the "parms_mac" extra and passed on unchanged to
     * SetDeviceNameActivity.
     */
    private String mac = "";
    /**
     * Starts as the device's own name, then the station's name, then any name returned by the
     * rename screen; updateStation sends this value.
     */
    String deviceName = null;
    String devicePosition = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        initViews();
        setSupportActionBar(toolbar);
        initToolbar();
        Intent intent = getIntent();
        mac = intent.getStringExtra("parms_mac");
        airPurifier = (AirPurifier_Mx) OznerDeviceManager.getInstance().getDevice(mac);
        station = NutCtrl.getInstance().getCurStation();
        // Must run after airPurifier and station are assigned, because it reads both.
        initViewData();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        toolbar = (Toolbar) findViewById(R.id.setup_toolbar);
        deviceNameView = (TextView) findViewById(R.id.device_name);
        filterView = (TextView) findViewById(R.id.service_life);
        findViewById(R.id.set_name_pos).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.air_faq).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        titleView.setText(R.string.airnut_setting);
        toolbar.setNavigationIcon(R.drawable.back);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item's id is Menu.NONE, which is what onOptionsItemSelected matches to call
        // updateStation.
        menu.add(Menu.NONE, Menu.NONE, 0, getString(R.string.save)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow arrives as the home id and just closes the screen.
            case android.R.id.home:
                finish();
                break;
            case Menu.NONE:
                updateStation();
                break;
            default:
                break;
        }
        return true;
    }

    private void initViewData() {
        if (airPurifier != null) {
            deviceName = airPurifier.getName();
            if (station != null) {
                // The station's name and position override the device's own name.
                deviceName = station.name;
                devicePosition = station.devicePosition;
            }
            StringBuffer name_sf = new StringBuffer();
            name_sf.append(deviceName);
            // Example: name "Living" with position "Sofa" shows "Living(Sofa)"; a null or empty
            // position shows just "Living".
            if (devicePosition != null && !devicePosition.isEmpty()) {
                name_sf.append("(");
                name_sf.append(devicePosition);
                name_sf.append(")");
            }

            deviceNameView.setText(name_sf.toString());

            refreshFilter();
        } else {
            MojiLog.error(TAG, "initViewData: mAirPurifier 为空");
        }
    }

    private void refreshFilter() {
        try {
            int life;
            if (airPurifier != null) {
                int workTime = airPurifier.getDeviceStatus().getFilterStatus().workTime;
                int maxTime = airPurifier.getDeviceStatus().getFilterStatus().maxTime;
                MojiLog.debug(TAG, "refreshFilter: workTime:" + workTime + " ,maxTime:" + maxTime);
                float percent = 0.0f;
                if (maxTime > 0) {
                    // Remaining life is one minus the used fraction; with maxTime 0 or less it
                    // stays 0.
                    percent = 1.0f - (float) workTime / (float) maxTime;
                }
                // Clamping keeps the result in 0..1, so workTime above maxTime shows 0% rather
                // than a negative value.
                percent = Math.max(0.0f, Math.min(1.0f, percent));
                percent *= 100;
                // Truncates; e.g. workTime 250 and maxTime 1000 give 0.75, then 75, shown as
                // "75%".
                life = (int) percent;
            } else {
                life = 0;

            }
            filterView.setText(String.format("%d%%", life));
        } catch (Exception ex) {
            MojiLog.error(TAG, "showFilterStatus_Ex: " + ex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_name_pos:
                Intent setDeviceNameIntent = new Intent(this, SetDeviceNameActivity.class);
                setDeviceNameIntent.putExtra("parms_mac", mac);
                // The result comes back in onActivityResult under this same request code.
                startActivityForResult(setDeviceNameIntent, requestCode);
                break;
            case R.id.about:
                if (airPurifier != null) {
                    Intent intent = new Intent(this, WebActivity.class);
                    if (airPurifier instanceof AirPurifier_Mx) {
                        intent.putExtra("parms_url", Constants.aboutAirVer);
                    }
                    startActivity(intent);
                } else {
                    // With no device found, the page is not opened and only a toast is shown.
                    showToast(R.string.exception_no_network);
                }
                break;
            case R.id.air_faq:
                if (airPurifier != null) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("parms_url", Constants.air_faq);
                    startActivity(intent);
                } else {
                    showToast(R.string.exception_no_network);
                }

                break;
            case R.id.delete:
                // Each button listener receives this activity; nothing is deleted until the user
                // picks one.
                new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setMessage(R.string.confirm_delete_device_q).setPositiveButton(
                        R.string.confirm, new SetUpAirVerConfirmListener(this)).setNegativeButton(R.string.cancel,
                        new SetUpAirVerCancelListener(this)).show();
                break;
            default:
                break;
        }
    }

    /**
     * Package-private so the dialog listeners in this package can call it; station must be set,
     * since its id forms the request.
     */
    final void deleteStation() {
        new DeleteAirCleanerRequest(String.valueOf(station.id), new DeleteAirPurifierCallback(this)).doRequest();
    }

    private void updateStation() {
        if (airPurifier != null) {
                // Sends the current deviceName with the station id; the reply is handled by
                // UpdateAirPurifierCallback.
                new UpdateAirCleanerRequest(String.valueOf(station.id), deviceName,
                        new UpdateAirPurifierCallback(this)).doRequest();
        } else {
            showToast(R.string.device_not_bind);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled rename returns early, leaving the name, position and station unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0x0101:

                try {
                    // Both extras come from SetDeviceNameActivity; the position may be null or
                    // empty, and then no parentheses are shown.
                    deviceName = data.getStringExtra("result_name");
                    devicePosition = data.getStringExtra("result_pos");
                    if (devicePosition != null && !devicePosition.isEmpty()) {
                        deviceNameView.setText(deviceName + "(" + devicePosition + ")");
                    } else {
                        deviceNameView.setText(deviceName);
                    }
                    // Copies the new values into the shared station object before asking NutCtrl
                    // to update and persist it.
                    station.name = deviceName;
                    station.devicePosition = devicePosition;
                    NutCtrl.getInstance().updateSportData(station);
                    NutCtrl.getInstance().saveStationList();
                } catch (Exception ex) {
                    // A null data or station stops here, possibly after the label has already
                    // changed.
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
