/*
 * Lets the user name a newly configured station or air cleaner. The field is prefilled with a
 * passed-in name, or with the account nickname cut to fit beside the device type name. A 3x3
 * suggestion grid, held in cells and shared with NameSuggestionAdapter, replaces the part after
 * the separator and highlights the tapped cell. Confirming validates the name, then binds an air
 * cleaner to the account, renames the station on the server, or, offline with a sport device,
 * returns the name to the caller. initData must set the layout before initViews finds views and
 * builds cells, which initAfterPermission and initPresenter both use.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.aircleaner.device.OznerDevice;
import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.ModifyStationNameRequest;
import com.dradenix.airnut.net.aircleaner.BindAccountRequest;
import com.dradenix.airnut.net.aircleaner.SaveAirCleanerDataRequest;
import com.dradenix.airnut.net.info.HomeData;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.net.info.NutHomeNodeUtil;
import com.dradenix.airnut.util.RequestUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditTextForNutNameAndX;

import org.greenrobot.eventbus.EventBus;

public class NameForNutActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Total width budget, in textWidth units, for the default nickname plus the device type name;
     * the separator between them is not counted.
     */
    private static final int PADDING_BYTES = 24;
    /**
     * Result code returned to the caller when a name is confirmed offline for a sport device, with
     * the name in the station-name extra.
     */
    private static final int NEDD_SWITCH_MASTER_MODE = 30;
    /**
     * Limit passed to truncateToLength when cutting the account nickname, before the PADDING_BYTES
     * cut applies.
     */
    private static final int MAX_NICKNAME_BYTES = 20;

    TextView confirmButton;
    /**
     * 猜你喜欢
     */
    private String[][] suggestions;
    String initialText;
    /**
     * Stays "" when the intent carries no extras, which makes the field start empty; with extras
     * but no key, getStringExtra sets null, which selects the built default instead.
     */
    private String stationName = "";
    private String deviceMac;
    private String defaultName;

    /**
     * Renaming targets stationNodeId when it is positive, otherwise stationId; both default to 0
     * and are forwarded to the next screen.
     */
    private long stationId;
    private long stationNodeId;
    NameSuggestionAdapter adapter;
    /**
     * Shared by reference with adapter; markSelectedCell replaces the whole array, so the adapter
     * has to be handed the new one.
     */
    NameCell[][] cells;

    /**
     * Device type value from the intent; selects the type name, hint text, save path and next
     * screen.
     */
    private int generation;
    FilterEmojiEditTextForNutNameAndX nameInput;

    private ImageView clearButton;
    private TextView titleView;
    private TextView skipButton;
    private TextView hintView;

    private boolean autoChangeName;
    private ListView suggestionList;
    private int cityId;
    private double latitude;
    private double longitude;

    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The keyboard is hidden only on ACTION_DOWN and only when some view has focus and a
        // window token; the event is still passed on to super.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // findViewById in initViews returns null unless this layout has been set first.
        setContentView(R.layout.activity_airnut_set_name);
    }

    @Override
    protected void initAfterPermission() {
        // Registered so that finishAll from the skip button also closes this screen.
        NutConfigActivityManager.getInstance().register(this);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            stationName = intent.getStringExtra("station-name");
            autoChangeName = intent.getExtras().getBoolean("isAutoChangeName");
        }
        // Fallback chain is nickname, then sns name, then the fixed default; only a non-empty name
        // is cut to MAX_NICKNAME_BYTES.
        defaultName = AccountKeeper.getInstance().getMojiUserInfo().nickname;
        if (TextUtils.isEmpty(defaultName)) {
            defaultName = AccountKeeper.getInstance().getMojiUserInfoPro().snsName;
        }
        if (!TextUtils.isEmpty(defaultName)) {
            defaultName = FilterEmojiEditTextForNutNameAndX.truncateToLength(defaultName, MAX_NICKNAME_BYTES);
        }
        if (TextUtils.isEmpty(defaultName)) {
            defaultName = "我";
        }
        if (intent != null) {
            stationId = intent.getLongExtra("station-id", 0);
            stationNodeId = intent.getLongExtra("station-node-id", 0);
            generation = intent.getIntExtra("generation", 0);
            deviceMac = intent.getStringExtra("DEVICE_MAC");
            // These default to 0 when absent; saveLocalDevice treats a cityId of 0 as unset.
            cityId = getIntent().getIntExtra("city_id", 0);
            latitude = getIntent().getDoubleExtra("latitude", 0);
            longitude = getIntent().getDoubleExtra("longitude", 0);
        }
        // getTypeByValue must return a type for generation, including the 0 default, or getName
        // fails.
        String str = DeviceType.getTypeByValue(generation).getName();
        defaultName = buildStationName(defaultName, str);
        if (stationName != null) {
            initialText = stationName;
        } else {
            initialText = defaultName + ResUtil.getString(R.string.n_groups_are_network_separated_no) + str;
        }
        nameInput.setText(initialText);
        nameInput.requestFocus();
        nameInput.setSelection(nameInput.getText().toString().length());
        String end = getResources().getString(R.string.change);
        // Both branches fill the same format string; only the argument differs for air cleaners.
        if (generation == DeviceType.AIR_CLEANER.getValue()) {
            hintView.setText(String.format(getResources().getString(R.string.air_cleaner_name), getResources().getString(R.string.set_air_cleaner_name)));
        } else {
            hintView.setText(String.format(getResources().getString(R.string.air_cleaner_name), end));
        }
        nameInput.addTextChangedListener(new NameInputWatcher(this));
        // Flags the first suggestion, but applyCellStyle highlights it only if the field also ends
        // with the separator and that suggestion's text.
        cells[0][0].selected = true;
    }

    private String buildStationName(String defaultName, String str) {
        // Width left for the nickname: a type name of width 8 leaves 24 - 8 = 16; a negative
        // budget makes truncateToWidth return an empty string.
        int byteMax = PADDING_BYTES - textWidth(str);
        return truncateToWidth(defaultName, byteMax);
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleView.setText("站点命名");
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title_content);
        confirmButton = (TextView) findViewById(R.id.btn_finish);
        hintView = (TextView) findViewById(R.id.iv_hint);
        nameInput = (FilterEmojiEditTextForNutNameAndX) findViewById(R.id.et_name);
        clearButton = (ImageView) findViewById(R.id.iv_reset_name);
        nameInput.setImageView(clearButton);
        nameInput.addEmojiFilter();
        suggestionList = (ListView) findViewById(R.id.lv_suggestion);
        skipButton = (TextView) findViewById(R.id.tv_skip);
        skipButton.setOnClickListener(this);
        //猜你喜欢
        suggestions = new String[3][3];
        suggestions[0] = Gl.getAppContext().getResources().getStringArray(R.array.name_suggestion_line_1);
        suggestions[1] = Gl.getAppContext().getResources().getStringArray(R.array.name_suggestion_line_2);
        suggestions[2] = Gl.getAppContext().getResources().getStringArray(R.array.name_suggestion_line_3);
        markSelectedCell(null);
    }

    /**
     * Rebuilds every cell from scratch, so earlier selections are lost, then flags each suggestion
     * whose separator-plus-text is a suffix of text. A null or empty text leaves all cells
     * unselected.
     */
    private void markSelectedCell(String text) {
        cells = new NameCell[3][3];
        for (int x = 0; x < suggestions.length; x++) {
            for (int y = 0; y < suggestions[x].length; y++) {
                cells[x][y] = new NameCell(suggestions[x][y]);
                if (!TextUtils.isEmpty(text))
                    if (text.endsWith(ResUtil.getString(R.string.n_groups_are_network_separated_no) + suggestions[x][y])) {
                        cells[x][y].selected = true;
                    }
            }
        }
    }

    @Override
    protected void initPresenter() {
        adapter = new NameSuggestionAdapter(cells);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        suggestionList.setAdapter(adapter);
        if (autoChangeName) {
            confirmButton.setText(R.string.done);
        } else {
            confirmButton.setText(R.string.name_for_nut_new);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reset_name:
                if (null != nameInput) {
                    nameInput.setText("");
                }
                break;
            case R.id.btn_finish:
                // Checked in order: empty, over the byte limit, then network. With a network,
                // cleaner devices are bound to the account and every other type is renamed on the
                // server.
                String name = nameInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToastRes(R.string.name_is_null);
                } else if (FilterEmojiEditTextForNutNameAndX.exceedsByteLimit(name)) {
                    showToastRes(R.string.too_long_station_name);
                } else {
                    if (Util.isNetworkAvailable(this)) {
                        if (NutUtils.isCleanerDevice(generation)) {
                            bindAccount(name);
                        } else {
                            if (stationNodeId > 0) {
                                modifyStationName(name, stationNodeId);
                            } else {
                                modifyStationName(name, stationId);
                            }
                        }
                    } else {
                        // Offline, only a sport device reported by BleController can proceed: the
                        // name goes back to the caller under result code 30 and this screen
                        // closes.
                        int dealType = BleController.getInstance().getDeviceType();
                        if (NutUtils.isSportDevice(dealType)) {
                            Intent intent = new Intent();
                            intent.putExtra("station-name", name);
                            setResult(NEDD_SWITCH_MASTER_MODE, intent);
                            finish();
                        } else {
                            showToastRes(R.string.client_not_under_lan);
                        }
                    }
                }
                break;
            case R.id.tv_skip:
                // Closes every registered configuration activity, this one included, and empties
                // the registry.
                NutConfigActivityManager.getInstance().finishAll();
                break;
        }
    }

    // 显示提示dialog（二次确认）
    private void getMissingPermissions() {
        // Shows a two-button confirmation dialog with the air_cleaner_hint message; each button's
        // listener receives this activity.
        new CustomDialog.Builder(this)
                .setMessage(getResources().getString(R.string.air_cleaner_hint))
                .setPositiveButton(R.string.name_for_nut_new, new NameForNutConfirmClickListener(this))
                .setNegativeButton(R.string.cancel, new NameForNutRetryClickListener(this)).create().show();
    }

    /**
     * Empty input never matches. The separator is required, so a name that merely ends with the
     * suggestion text without it does not count.
     */
    private boolean endsWithNameSuffix(String cellText) { // 是否以给定的字符串结尾
        String input = nameInput.getText().toString();
        if (TextUtils.isEmpty(input))
            return false;
        return input.endsWith(ResUtil.getString(R.string.n_groups_are_network_separated_no) + cellText);
    }

    private void modifyStationName(String name, long targetStationId) {
        // The loading dialog is shown before the request; StationNameUpdateCallback receives the
        // same id and name to act on the reply.
        showLoadingDialog();
        new ModifyStationNameRequest("" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(),
                targetStationId, name, new StationNameUpdateCallback(this, targetStationId, name)).doRequest();
    }

    final void finishAndGo(String stationName) {
        Intent intent = new Intent();
        // Air cleaners post FINISH_ACTIVITY on the event bus and go to MainAirInfoActivity; every
        // other type goes to ConfigSuccessActivity. Both receive the same identity extras below.
        if (generation == DeviceType.AIR_CLEANER.getValue()) {
            EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.FINISH_ACTIVITY));
            intent.setClass(getApplicationContext(), MainAirInfoActivity.class);
            intent.putExtra("fromlogin", false);
            intent.putExtra("city_id", cityId);
        } else {
            intent.setClass(getApplicationContext(), ConfigSuccessActivity.class);
        }
        intent.putExtra("DEVICE_MAC", deviceMac);
        intent.putExtra("station-name", stationName);
        intent.putExtra("station-id", stationId);
        intent.putExtra("station-node-id", stationNodeId);
        intent.putExtra("generation", generation);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTitleBack(View view) {
        getMissingPermissions();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returns without calling super, so the default back handling for this key does
                // not run; the dialog is shown in its place.
                getMissingPermissions();
                return false;
            default:
                retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    /**
     * Counts each char above 255 as two units and the rest as one, so "ab" plus two CJK characters
     * gives 2 + 4 = 6. A surrogate pair counts as four, since both halves are above 255.
     */
    private int textWidth(String str) {
        char ch[] = str.toCharArray();
        int length = ch.length; // 初始大小等于字符数
        for (int i = 0; i < ch.length; i++) {
            if (ch[i] > 255) { // 双字节加1
                length++;
            }
        }
        return length;
    }

    /**
     * Returns the longest prefix whose width, counted as in textWidth, fits maxTextWidth. The
     * forward loop stops at the first overflowing char, and the first backward step removes that
     * char, which always brings the width back within the limit. With limit 3, "ab" followed by a
     * CJK char reaches 4 at index 2, so "ab" is returned; "abcde" gives "abc".
     */
    private String truncateToWidth(String str, int maxTextWidth) {
        char ch[] = str.toCharArray();
        int index = 0;
        int width = 0;
        // 找到宽度第一次超出上限的字符
        for (; index < ch.length; index++) {
            if (ch[index] > 255) { // 双字节加2
                width += 2;
            } else {
                width++;
            }
            if (width > maxTextWidth) {
                break;
            }
        }
        if (width > maxTextWidth) {
            for (; index >= 0; index--) {
                if (ch[index] > 255) {
                    width -= 2;
                } else {
                    width--;
                }
                if (width <= maxTextWidth) {
                    return str.substring(0, index);
                }
            }
            return "";
        }
        return str;
    }

    private void bindAccount(String name) {
        showLoadingDialog();
        String userId = String.valueOf(AccountKeeper.getSnsId());
        // Gl.getConfigAddress() must not be null here; the location joins province, city,
        // district, street and number with no separator.
        NutAddress address = Gl.getConfigAddress();
        String location = address.province + address.city + address.district + address.street + address.streetNumber;
        new BindAccountRequest(userId, deviceMac, name, cityId, latitude, longitude, location, new BindAirCleanerAccountCallback(this, name)).doRequest();
    }

    /**
     * Requires a registered device with deviceMac that is an AirPurifier_Mx, or the cast fails,
     * and a nodeId that parses as a decimal long. The node is clamped before upload so oversized
     * values are not sent.
     */
    final void saveAirCleanerData(String nodeId, String name) {
        OznerDevice ozDevice = OznerDeviceManager.getInstance().getDevice(deviceMac);
        AirPurifier_Mx ozMax = (AirPurifier_Mx) ozDevice;
        NutHomeNode node = NutHomeNodeUtil.getNutHomeNode(ozMax, Long.parseLong(nodeId), cityId, String.valueOf(latitude), String.valueOf(longitude));
        clampNodeValues(node);
        new SaveAirCleanerDataRequest(node, new StationUpdateCallback(this, ozMax, nodeId, name)).doRequest();
    }

    /**
     * Applies the name locally and builds the station node from the purifier's live status and
     * sensors, then loads its initial data, adds it to the station list and makes it the current
     * station. Status flags are stored as 1 or 0.
     */
    void saveLocalDevice(AirPurifier_Mx mx, String nodeId, String name) {
        OznerDevice ozDevice = OznerDeviceManager.getInstance().getDevice(deviceMac);
        ozDevice.getSetting().setName(name);
        ozDevice.onStop();

        BleController.getInstance().setNodeId(Long.parseLong(nodeId));
        NutHomeNode node = new NutHomeNode();
        node.datas = new HomeData();
        node.id = Long.parseLong(nodeId);
        if (cityId != 0)
            node.cityId = cityId;
        node.mac = deviceMac;
        node.isOffLine = mx.isOffline() ? 1 : 0;
        node.power = mx.getAirStatus().isPowerOn() ? 1 : 0;
        node.speed = mx.getAirStatus().getSpeed();
        node.lock = mx.getAirStatus().isLocked() ? 1 : 0;
        node.hardwareType = generation;
        node.name = name;
        node.lat = String.valueOf(latitude);
        node.lng = String.valueOf(longitude);
        node.location = Gl.getConfigLocation();
        if (Gl.getConfigAddress() != null)
            node.address = Gl.getConfigAddress();
        // Descriptions and the PM2.5 level are derived from the raw readings through NutUtils
        // lookups.
        node.datas.temp = mx.getSensor().getTemperature();
        node.datas.tempDesc = NutUtils.getTempLevel(node.datas.temp).desc;
        node.datas.humidity = mx.getSensor().getHumidity();
        node.datas.humidityDesc = NutUtils.getHumLevel(node.datas.humidity).desc;
        node.datas.voc = mx.getSensor().getVoc();
        node.datas.pm25 = mx.getSensor().getPm25();
        node.datas.pm25Level = NutUtils.getPM25Level(node.datas.pm25).level;
        node.datas.pm25Desc = NutUtils.getPM25Level(node.datas.pm25).desc;

        node.datas.detectTime = System.currentTimeMillis();
        // Stored in seconds, unlike detectTime above, which is in milliseconds.
        AccountKeeper.getInstance().setSportReadTime(System.currentTimeMillis() / 1000);

        RequestUtil.requestInitialData(node);
        NutCtrl.getInstance().addStation2List(node);
        NutCtrl.getInstance().setCurStation(node.id);
    }

    private void clampNodeValues(NutHomeNode node) {// 异常的过大值重置为默认值
        // Each field has a threshold of 10000; power falls back to 1 and every other field to 0,
        // so a speed of 65535 becomes 0 while a speed of 3 is kept.
        if (node.isOffLine > 10000) node.isOffLine = 0;
        if (node.lock > 10000) node.lock = 0;
        if (node.power > 10000) node.power = 1;
        if (node.speed > 10000) node.speed = 0;
        if (node.datas.voc > 10000) node.datas.voc = 0;
    }

    class NameCell {
        public String text;
        public boolean selected;

        public NameCell(String text) {
            this.text = text;
        }
    }

    class CellViewHolder {
        TextView column1;
        TextView column2;
        TextView column3;
    }

    /**
     * Each list row shows one row of cells as three columns, so getCount is the number of rows.
     */
    class NameSuggestionAdapter extends BaseAdapter {

        private NameCell[][] cells;

        public NameSuggestionAdapter(NameCell[][] cells) {
            this.cells = cells;
        }

        /**
         * Must be called after markSelectedCell replaces the activity's array, or the adapter
         * keeps drawing the old cells.
         */
        public void setCells(NameCell[][] cells) {
            this.cells = cells;
        }

        @Override
        public int getCount() {
            return cells.length;
        }

        @Override
        public Object getItem(int position) {
            return cells[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CellViewHolder holder = null;
            // Rows are inflated once and recycled; text, style and listeners are reapplied on
            // every call because a recycled view may have shown another row.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                convertView = inflater.inflate(R.layout.item_name_nut_suggestion_list, parent, false);

                holder = new CellViewHolder();
                holder.column1 = (TextView) convertView.findViewById(R.id.tv_column1);
                holder.column2 = (TextView) convertView.findViewById(R.id.tv_column2);
                holder.column3 = (TextView) convertView.findViewById(R.id.tv_column3);
                convertView.setTag(holder);
            } else {
                holder = (CellViewHolder) convertView.getTag();
            }
            holder.column1.setText(cells[position][0].text);
            holder.column2.setText(cells[position][1].text);
            holder.column3.setText(cells[position][2].text);

            applyCellStyle(holder.column1, cells[position][0]);
            applyCellStyle(holder.column2, cells[position][1]);
            applyCellStyle(holder.column3, cells[position][2]);

            holder.column1.setOnClickListener(new NameForNutFirstItemClickListener(this, position,
                    holder));
            holder.column2.setOnClickListener(new NameForNutSecondItemClickListener(this, position,
                    holder));
            holder.column3.setOnClickListener(new NameForNutThirdItemClickListener(this, position,
                    holder));
            return convertView;
        }

        private void applyCellStyle(TextView cellView, NameCell cell) { // 改变选中状态时单元格样式
            // A cell is highlighted only when it is flagged and the current input still ends with
            // its text after the separator, so editing the name drops the highlight on the next
            // redraw even though the flag stays.
            if (cell.selected && endsWithNameSuffix(cell.text)) {
                cellView.setTextColor(getResources().getColor(R.color.white));
                cellView.setBackgroundResource(R.drawable.bg_dark_green_radius);
            } else {
                cellView.setTextColor(getResources().getColor(R.color.air_nut_grader_point_blue));
                cellView.setBackgroundResource(R.drawable.bg_white_radius);
            }
        }

        /**
         * Replaces the whole field with the default name, the separator and the tapped text,
         * rebuilds cells, flags the tapped one and redraws; tapping row 1, column 2 flags
         * cells[1][2].
         */
        final void onSuggestionPicked(int position, int secondPosition, TextView view) {
            nameInput.clearFocus();
            nameInput.setText(defaultName + ResUtil.getString(R.string.n_groups_are_network_separated_no)
                    + view.getText().toString());
            markSelectedCell(null);
            NameForNutActivity.this.cells[position][secondPosition].selected = true;
            this.setCells(NameForNutActivity.this.cells);
            notifyDataSetChanged();
        }
    }

}
