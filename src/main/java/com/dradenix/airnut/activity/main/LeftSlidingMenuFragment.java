package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.city.AddCityActivity;
import com.dradenix.airnut.activity.city.CityAdapter;
import com.dradenix.airnut.activity.entry.AirnutSplashActivity;
import com.dradenix.airnut.activity.entry.FasterEntryActivity;
import com.dradenix.airnut.activity.owner.AccountSettingActivity;
import com.dradenix.airnut.activity.owner.SettingActivity;
import com.dradenix.airnut.activity.owner.VisitApplyDealActivity;
import com.dradenix.airnut.activity.plus.AirnutAddActivity;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutObserver;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.AddCityEvent;
import com.dradenix.airnut.eventbus.AqiInfoUpdateEvent;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.DeleteAirPurifierEvent;
import com.dradenix.airnut.eventbus.LoginEvent;
import com.dradenix.airnut.eventbus.LogoutEvent;
import com.dradenix.airnut.eventbus.SwipeLayoutDragEvent;
import com.dradenix.airnut.net.GetPushMsgRequest;
import com.dradenix.airnut.net.UnbindStationRequest;
import com.dradenix.airnut.net.UnreadMsgSummRequest;
import com.dradenix.airnut.net.UserSettingRequest;
import com.dradenix.airnut.net.aircleaner.DeleteAirCleanerRequest;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.image.Base64Util;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.FullHeightExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Left drawer with the account header, the user's stations and their nodes, and the city list. It
 * follows station list changes through NutCtrl and account and city changes through EventBus.
 */
public class LeftSlidingMenuFragment extends BaseFragment implements View.OnClickListener, NutObserver {
    TextView statusText;
    LeftExpandableAdapter nodeAdapter;
    NutCtrl nutCtrl = NutCtrl.getInstance();
    CustomDialog confirmDialog = null;
    private BaseFragmentActivity hostActivity;
    private ImageView avatarImage;
    private TextView nicknameView;
    private LinearLayout addAirnutButton;
    private FrameLayout settingEntry;
    private LinearLayout loginPanel;
    private TextView loginPrompt;
    FullHeightExpandableListView nodeListView;
    private RelativeLayout messageEntry;
    private FrameLayout headerContainer;
    private ListView cityListView;
    private CityAdapter cityAdapter;
    private List<CityInfo> cityList;
    private MojiUserInfo userInfo;
    private ImageView cityManageButton;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCity(AddCityEvent event) {
        // A location city is always put at index 0 so it heads the list, and other cities are
        // appended. The list changed here is the one handed to cityAdapter in initViews.
        if (event.city.isLocation()) {
            cityList.add(0, event.city);
        } else {
            cityList.add(event.city);
        }
        cityAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aqiInfoUpdate(AqiInfoUpdateEvent event) {
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the header to the logged-out state. The station list is emptied only once nodeAdapter
     * exists, which is after onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent event) {
        refreshUserInfo(null);
        if (nodeAdapter != null) {
            nutCtrl.saveStationList(new ArrayList<NutHomeNode>());
            nodeAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent event) {
        refreshUserInfo(null);
    }

    /**
     * Closes every other swiped row in both lists, so at most one row stays open. Both adapters
     * must already be built by initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void swipeLayoutDrag(SwipeLayoutDragEvent event) {
        cityAdapter.closeOthers(event.view);
        nodeAdapter.closeOtherLayouts(event.view);
    }

    /**
     * Registration here is paired with the unregister and detach calls in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        nutCtrl.attach(this);
    }

    private void initListeners() {
        avatarImage.setOnClickListener(this);
        addAirnutButton.setOnClickListener(this);
        headerContainer.setOnClickListener(this);
        messageEntry.setOnClickListener(this);
        settingEntry.setOnClickListener(this);
        cityManageButton.setOnClickListener(this);
        loginPrompt.setOnClickListener(this);
        nodeListView.setOnGroupClickListener(new GroupClickBlockListener(this));
        nodeListView.setOnItemSelectedListener(new EmptySelectionListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_left_menu, container, false);
        // The host must be a BaseFragmentActivity, or this cast throws ClassCastException.
        hostActivity = (BaseFragmentActivity) getActivity();
        initViews(rootView);
        initListeners();
        return rootView;
    }

    private void initViews(View rootView) {
        loginPanel = (LinearLayout) rootView.findViewById(R.id.login_prompt_panel);
        loginPrompt = (TextView) rootView.findViewById(R.id.login_prompt);
        avatarImage = (ImageView) rootView.findViewById(R.id.airnut_avatar);
        headerContainer = (FrameLayout) rootView.findViewById(R.id.left_header);
        nicknameView = (TextView) rootView.findViewById(R.id.user_name);
        nodeListView = (FullHeightExpandableListView) rootView.findViewById(R.id.slide_menu_nut_list);
        addAirnutButton = (LinearLayout) rootView.findViewById(R.id.add_air_nut);
        nodeAdapter = new LeftExpandableAdapter(hostActivity, new MenuListener());
        // Data is set after the adapter is bound, and getGroupCount is read after setData. This
        // way every station loaded at this point starts expanded and shows its nodes.
        nodeListView.setAdapter(nodeAdapter);
        nodeAdapter.setData(nutCtrl.getStationList());
        for (int i = 0; i < nodeAdapter.getGroupCount(); i++) {
            nodeListView.expandGroup(i);
        }
        messageEntry = (RelativeLayout) rootView.findViewById(R.id.layout_message_entry);
        statusText = (TextView) rootView.findViewById(R.id.tv_status);
        settingEntry = (FrameLayout) rootView.findViewById(R.id.setting_bootom_layout);
        // refreshUserInfo writes to loginPanel, avatarImage and nicknameView, so it must stay
        // after those lookups.
        refreshUserInfo(null);

        cityListView = (ListView) rootView.findViewById(R.id.slide_menu_city_list);
        cityListView.setDivider(null);
        cityListView.setDividerHeight(0);
        cityListView.setSelector(R.drawable.trans_dark);
        cityList = CityManager.getInstance().getCityList();
        cityAdapter = new CityAdapter(getContext(), cityList);
        cityListView.setAdapter(cityAdapter);
        // This is found last, but initListeners runs after initViews, so it is non-null when its
        // listener is set.
        cityManageButton = (ImageView) rootView.findViewById(R.id.city_manage_button);
    }

    /**
     * info is a Base64 avatar, passed only for an UPDATE_AVATAR change. Null or empty leaves the
     * avatar as it is. When logged in, three sources write the avatar in order: info, then the
     * stored owner home avatar, then avatarUrl through ImageLoader, which is asynchronous. The
     * last one to finish is what shows.
     */
    private void refreshUserInfo(String info) {
        if (!AccountKeeper.getInstance().isLoggedIn()) {
            loginPanel.setVisibility(View.GONE);
            avatarImage.setImageResource(R.drawable.user_center_log_on);
            nicknameView.setText(R.string.not_logged_in);
        } else {
            loginPanel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info)) {
                Base64Util.setImageFromBase64(avatarImage, info);
            }
            if (Util.isNetworkAvailable((Context) getActivity())) {
                if (AccountKeeper.getInstance().isLoggedIn()) {
                    requestUnreadMessages();
                }
            } else {
                showToastRes(R.string.network_error_please_check);
            }

            if (Util.isNotEmpty(AccountKeeper.getInstance().getOwnerHomeAvatar())) {
                Base64Util.setImageFromBase64(avatarImage, AccountKeeper.getInstance().getOwnerHomeAvatar());
            }

            userInfo = AccountKeeper.getInstance().getMojiUserInfo();
            if (userInfo != null) {
                String name = userInfo.nickname;
                /* 如果昵称为空，尝试读取通行证的昵称 */
                if (TextUtils.isEmpty(userInfo.nickname)) {
                    name = AccountKeeper.getInstance().getMojiUserInfoPro().nickname;
                }
                nicknameView.setText(name);
                if (avatarImage != null && Util.isNotEmpty(userInfo.face)) {
                    ImageLoader.getInstance().displayImage(userInfo.face, avatarImage, new AvatarLoadListener(this));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that Util.canClick() rejects are dropped before any branch runs.
        if (!Util.canClick()) return;
        switch (v.getId()) {
            case R.id.airnut_avatar:
                if (AccountKeeper.getInstance().isLoggedIn()) {
                    Intent intentAccountSetting = new Intent(hostActivity, AccountSettingActivity.class);
                    intentAccountSetting.putExtra("from-header", true);
                    startActivityForResult(intentAccountSetting, 200);
                    EventManager.getInstance().track(EVENT_TAG.OWER_SETTING_ENTER);
                } else {
                    startActivity(new Intent(getContext(), FasterEntryActivity.class));
                    EventManager.getInstance().track(EVENT_TAG.LOGIN_CLICK);
                }
                break;
            case R.id.add_air_nut:
                EventManager.getInstance().track(EVENT_TAG.LEFT_ADD_AIRNUT_CLICK);
                if (AccountKeeper.getInstance().isLoggedIn()) {
                    startActivity(new Intent(hostActivity, AirnutAddActivity.class));
                } else {
                    startActivity(new Intent(getContext(), FasterEntryActivity.class));
                }
                break;
            case R.id.setting_bootom_layout:
                if (hostActivity != null) {
                    EventManager.getInstance().track(EVENT_TAG.LEFT_SETTING_CLICK);
                    Intent intent = new Intent(hostActivity, SettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_message_entry:
                if (AccountKeeper.getInstance().isLoggedIn()) {
                    if (hostActivity != null) {
                        startActivity(new Intent(hostActivity, VisitApplyDealActivity.class));
                        EventManager.getInstance().track(EVENT_TAG.MESSAGE_ENTER);
                    }
                } else {
                    startActivity(new Intent(getContext(), FasterEntryActivity.class));
                }
                break;
            case R.id.city_manage_button:
                startActivity(new Intent(getContext(), AddCityActivity.class));
                EventManager.getInstance().track(EVENT_TAG.CITY_MANAGE_CLICK);
                break;
            case R.id.login_prompt:
                Intent intent = new Intent(getContext(), AirnutSplashActivity.class);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * An out-of-range nodePosition, or an out-of-range childPosition for a node, does nothing. The
     * delete event is tracked even then.
     */
    private void confirmDeleteNode(final int nodePosition, final int childPosition) {
        EventManager.getInstance().track(EVENT_TAG.LEFT_AIRNUT_DELETE);
        if (nutCtrl.getStationList() == null || nutCtrl.getStationList().size() <= nodePosition) {
            return;
        }

        /* 如果childPosition < 0，则删除主机，否则删除子站点 */
        if (childPosition < 0) {
            showDeleteDialog(nodePosition, childPosition, nutCtrl.getStationList().get(nodePosition).id);
        } else if (nutCtrl.getStationList().get(nodePosition).nodes != null
                && nutCtrl.getStationList().get(nodePosition).nodes.size() > childPosition) {
            long deviceId = nutCtrl.getStationList().get(nodePosition).nodes.get(childPosition).id;
            showDeleteDialog(nodePosition, childPosition, deviceId);
        }
    }

    private void showDeleteDialog(final int nodePosition, final int childPosition, final long deviceId) {
        // The dialog wording comes from the station's hardwareType, even when a child node is
        // being deleted.
        final NutHomeNode delNut = nutCtrl.getStationList().get(nodePosition);
        String deviceTypeName;
        if (NutUtils.isCleanerDevice(delNut.hardwareType)) {
            deviceTypeName = getResources().getString(R.string.air_cleaner);
        } else {
            deviceTypeName = getResources().getString(R.string.string_station);
        }
        String title = String.format(getResources().getString(R.string.delete_device), deviceTypeName);
        String message = String.format(getResources().getString(R.string.sure_delete_device), deviceTypeName);
        confirmDialog = new CustomDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.sure, new DeleteStationClickListener(this, nodePosition, deviceId, delNut, childPosition))
                .setNegativeButton(R.string.cancel, new DismissDialogClickListener(this))
                .create();
        confirmDialog.show();
    }

    /**
     * 向服务器请求设备解绑
     */
    final void unbindStation(final int nodePosition, final int childPosition, final long deviceId) {
        // The session user id and the device id are both sent as decimal strings.
        String mojiId = AccountKeeper.getSnsId() + "";
        new UnbindStationRequest(mojiId, AccountKeeper.getSessionId(), deviceId + "",
                new DeleteStationCallback(this, deviceId, nodePosition, childPosition)).doRequest();
    }

    private void deleteAirCleaner(NutHomeNode node) {
        new DeleteAirCleanerRequest(String.valueOf(node.id),
                new UnbindDeviceCallback(this, node)).doRequest();
    }

    /**
     * 尚无空气净化器时，请求推送消息并以该设备上传初始的用户设置
     */
    private void initCleanerSettings(NutHomeNode node) {
        // Does nothing when any air cleaner is already known. Only the first cleaner triggers
        // these initial requests and the reset of push quality to 0.
        NutHomeNode firstCleaner = NutCtrl.getInstance().getFirstAirCleaner();
        if (firstCleaner == null) {
            new GetPushMsgRequest(new PushSettingSyncCallback(this)).doRequest();
            new UserSettingRequest(AccountKeeper.getPushClientId(), node.mac, node.cityId,
                    Gl.getConfigLatitude(),
                    Gl.getConfigLongitude(),
                    0, 0, 0).doRequest();
            AccountKeeper.setPushQuality(0);
        }
    }

    /**
     * Has no threadMode, so it runs on the thread that posts the event. UPDATE_AVATAR hands
     * event.extra to refreshUserInfo as a Base64 avatar.
     */
    @Subscribe
    public void onChangeEvent(ChangeEvent event) {
        if (ChangeEvent.EventMessage.UPDATE_AVATAR.equals(event.getMessage())) {
            refreshUserInfo(event.extra);
        } else if (ChangeEvent.EventMessage.UPDATE_NICKNAME.equals(event.getMessage())) {
            String nickName = AccountKeeper.getInstance().getMojiUserInfo().nickname;
            nicknameView.setText(nickName);
        } else if (event.getMessage() == ChangeEvent.EventMessage.CLEAR_CACHE_DATA) {
            // nothing to do
        }
    }

    /**
     * Without these calls, EventBus and NutCtrl would keep delivering to this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        nutCtrl.detach(this);
    }

    private void requestUnreadMessages() {
        new UnreadMsgSummRequest(new UnreadMessageCallback(this)).doRequest();
    }

    /**
     * childPosition -1 selects the station itself, as onGroupClick passes. Otherwise it selects
     * that node. The splash screen then opens with the new selection.
     */
    private void changeNodeAndOpen(int nodePosition, int childPosition) {
        EventManager.getInstance().track(EVENT_TAG.LEFT_AIRNUT_CLICK);
        nutCtrl.changeStationNode(nodePosition, childPosition);
        Intent intent = new Intent(getContext(), AirnutSplashActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * List updates are applied on the UI thread because the adapter and views are touched.
     */
    @Override
    public void updateNutList(List<NutHomeNode> list) {
        hostActivity.runOnUiThread(new UpdateStationListRunnable(this, list));
    }

    /**
     * Current-device changes need no drawer update, so the three callbacks below are left empty.
     */
    @Override
    public void updateCurNut(NutHomeNode node) {
    }

    @Override
    public void updateCurNutId(long id) {
    }

    @Override
    public void updateCurNutNode(NutHomeNode node) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAirPurifierEvent(DeleteAirPurifierEvent event) {
        // When the deleted device was the current one, current falls back to the first remaining
        // station, or -1 when none remain.
        if (event.node.id == nutCtrl.getCurStationId()) {
            if (nutCtrl.getStationList() != null && nutCtrl.getStationList().size() > 0) {
                nutCtrl.setCurStation(nutCtrl.getStationList().get(0).id);
            } else {
                nutCtrl.setCurStation(-1L);
            }
        }

        List<NutHomeNode> stationList = nutCtrl.getStationList();
        nodeAdapter.setData(stationList);
        nodeAdapter.notifyDataSetChanged();
        // Swiped rows are closed because their positions no longer match the reloaded data.
        // requestLayout makes the list re-measure after rows were removed.
        nodeAdapter.closeAllLayouts();
        nodeListView.requestLayout();
    }

    /**
     * 左侧设备列表的事件回调
     */
    class MenuListener implements LeftExpandableListener {

        /**
         * groupPosition indexes nutCtrl.getStationList(), and childPosition indexes that station's
         * nodes.
         */
        @Override
        public void onGroupClick(int groupPosition) {
            changeNodeAndOpen(groupPosition, -1);
        }

        @Override
        public void onChildAction(int position, int childPosition, boolean isAdd, int hardwareType) {
            if (isAdd) {
                // hardwareType为1时只提示，不能继续添加
                if (hardwareType == 1) {
                    hostActivity.showToastRes(R.string.max_station_reached);
                } else {
                    Intent intent = new Intent(hostActivity, AirnutAddActivity.class);
                    intent.putExtra("station-id", nutCtrl.getStationList().get(position).id);
                    intent.putExtra("config_device_type", DeviceType.AIRNUT_TWO_NODE.getValue());
                    // For example, childPosition 1 sends a nodecount of 2.
                    intent.putExtra("nodecount", 3 - childPosition);
                    startActivity(intent);
                    EventManager.getInstance().track(EVENT_TAG.ADD_AIRNUT_CLICK, "6");
                    if (nutCtrl.getStationList().get(position).isSelect != 2) {
                        nutCtrl.changeStationNode(position, childPosition);
                    }
                }
            } else {
                changeNodeAndOpen(position, childPosition);
            }
        }

        @Override
        public void onGroupArrowClick(int groupPosition, boolean isExpand) {
            EventManager.getInstance().track(EVENT_TAG.LEFT_AIRNUT_NODES_UNFOLD);
            if (!isExpand) {
                nodeListView.expandGroup(groupPosition);
            } else {
                nodeListView.collapseGroup(groupPosition);
            }
        }

        @Override
        public void onChildClick(int position, int childPosition) {
            confirmDeleteNode(position, childPosition);
        }
    }
}
