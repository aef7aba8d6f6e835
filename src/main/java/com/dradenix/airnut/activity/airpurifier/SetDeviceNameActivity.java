/*
 * Looks up the purifier by the MAC passed as "parms_mac". It prefills the name from the current
 * station, or from the device when no station is selected. The position list holds the built-in
 * positions plus the station's saved position when that is not among them, and the saved position
 * starts checked. The add dialog's confirm is handled by AddPositionClickListener. Saving refuses
 * a blank trimmed name and otherwise returns the name with the checked position, or "" when no row
 * is checked.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.info.NutHomeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Names the purifier and picks where it stands (a list the user can add to). Save returns
 * RESULT_OK with "result_name" and "result_pos"; delete forgets the device on this phone.
 */
public class SetDeviceNameActivity extends BaseActivity {

    static final String TAG = SetDeviceNameActivity.class.getSimpleName();

    private EditText nameEdit;
    ListView positionList;
    PositionAdapter positionAdapter;
    /**
     * Backs both the adapter and save. save turns the checked row index into text through this
     * list, so the list must stay in the same order as the adapter's rows.
     */
    List<String> positions = new ArrayList<String>();
    /**
     * Input of the "add position" dialog; set while that dialog is built.
     */
    EditText positionEdit;
    private AirPurifier_Mx device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_device_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.set_name_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        ((TextView) findViewById(R.id.title)).setText(R.string.device_name_position);

        nameEdit = (EditText) findViewById(R.id.device_name_edit);
        positionList = (ListView) findViewById(R.id.position_list);
        positionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        positionAdapter = new PositionAdapter();
        positionList.setAdapter(positionAdapter);
        findViewById(R.id.add_position).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showAddPositionDialog();
            }
        });
        findViewById(R.id.delete_device).setOnClickListener(new DeleteDeviceClickListener(this));

        String mac = getIntent().getStringExtra("parms_mac");
        // device is null-checked below and in deleteDevice, so a MAC with no known device still
        // opens the screen.
        device = (AirPurifier_Mx) OznerDeviceManager.getInstance().getDevice(mac);

        String name = null;
        String position = null;
        // The selected station's name and position win over the device name. With neither, the
        // name field stays empty.
        NutHomeNode station = NutCtrl.getInstance().getCurStation();
        if (station != null) {
            name = station.name;
            position = station.devicePosition;
        } else if (device != null) {
            name = device.getName();
        }
        nameEdit.setText(name);

        // For example, built-in positions A and B with a saved position C give the list A, B, C
        // with C checked. A saved position A adds nothing and checks the first row.
        positions.addAll(Arrays.asList(getResources().getStringArray(R.array.device_positions)));
        if (!TextUtils.isEmpty(position) && !positions.contains(position)) {
            positions.add(position);
        }
        for (String item : positions) {
            positionAdapter.add(item);
        }
        // With no saved position this check is skipped, so no row starts checked and save would
        // return "".
        if (!TextUtils.isEmpty(position)) {
            positionList.setItemChecked(positionAdapter.indexOf(position), true);
        }
    }

    private void showAddPositionDialog() {
        // A new EditText is made each time the dialog opens, so the field always refers to the
        // latest dialog's input.
        positionEdit = new EditText(this);
        positionEdit.setHint(R.string.input_position);
        new AlertDialog.Builder(this).setTitle(R.string.add_position).setView(positionEdit)
                .setPositiveButton(R.string.confirm, new AddPositionClickListener(this))
                .setNegativeButton(R.string.cancel, new SetDeviceNameCancelListener(this)).show();
    }

    /**
     * Removes the purifier from this phone's device list and closes without a result.
     */
    final void deleteDevice() {
        // When no device was found, the screen only sets the result and finishes.
        if (device != null) {
            OznerDeviceManager.getInstance().removeDevice(device);
        }
        // RESULT_CANCELED, so after a delete the caller gets no name or position back.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id Menu.NONE (0) is the id that onOptionsItemSelected matches to call save.
        menu.add(Menu.NONE, Menu.NONE, 0, getString(R.string.save)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes without setResult, so the caller gets RESULT_CANCELED, the same as
                // for back.
                finish();
                break;
            case Menu.NONE:
                save();
                break;
            default:
                break;
        }
        // Returns true for every item, unknown ones included, so the menu event goes no further.
        return true;
    }

    private void save() {
        // Trimmed first, so a name made only of spaces counts as empty and is refused with a
        // toast.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.name_is_null);
            return;
        }
        String position = "";
        int checked = positionList.getCheckedItemPosition();
        // The position is INVALID_POSITION when no row is checked. The size check also covers a
        // checked index past the end of positions.
        if (checked != ListView.INVALID_POSITION && checked < positions.size()) {
            position = positions.get(checked);
        }
        Intent data = new Intent();
        data.putExtra("result_name", name);
        data.putExtra("result_pos", position);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * One checkable row per position.
     */
    class PositionAdapter extends CommonAdapter<String> {

        PositionAdapter() {
            super(SetDeviceNameActivity.this, R.layout.item_device_position);
        }

        /**
         * Index in the adapter's items, or -1 when the text is absent.
         */
        int indexOf(String position) {
            return items.indexOf(position);
        }

        @Override
        public void convert(CommonViewHolder helper, String item, int position) {
            helper.setText(R.id.position_text, item);
        }
    }
}
