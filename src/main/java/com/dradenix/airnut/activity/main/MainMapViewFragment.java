/*
 * Hosts a map fragment and a followed-devices list fragment in one container and toggles which of
 * the two is visible. onCreateView binds the views, adds both fragments with the map shown first,
 * wires the click handlers and registers on the default EventBus. Switch clicks, EventBus events,
 * the list's moveCamera callback and back presses all end in hiding one fragment and showing the
 * other. The list's loading flag is set when the list is shown and cleared by switchView(false),
 * and handleBackPress reads it.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.model.LatLng;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.activity.plus.ConfigNutLocationActivity;
import com.dradenix.airnut.data.NutConst;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主界面地图View
 */
public class MainMapViewFragment extends BaseFragment implements View.OnClickListener, AttentionListMoveCameraInterface {

    /**
     * 已关注 Fragment
     */
    private MapViewAttentionFragment attentionFragment;
    /**
     * 地图 View All Position
     */
    private MapViewMapFragment mapFragment;
    /**
     * 地图
     */
    private ImageView mapSwitchIcon;
    /**
     * Container that brings the map fragment back to the front when clicked.
     */
    private LinearLayout mapSwitch;
    /**
     * 已关注
     */
    private ImageView attentionSwitchIcon;
    /**
     * Container that brings the followed list to the front when clicked.
     */
    private LinearLayout attentionSwitch;
    /**
     * 添加设备
     */
    private ImageView addButton;
    /**
     * Child manager owning both embedded fragments; every show/hide transaction in this class goes
     * through it.
     */
    private FragmentManager childFragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main_mapview, null);
        // Must be assigned before onAddFragment and any switch, since all of them begin
        // transactions on it.
        childFragmentManager = getChildFragmentManager();
        // 绑定View的id
        onBindViewId(rootView);
        // 添加 Fragment
        onAddFragment();
        // View 事件处理
        onEventResponse();
        // 注册事件订阅者
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void onBindViewId(View rootView) {
        mapSwitch = (LinearLayout) rootView.findViewById(R.id.map_switch);
        attentionSwitch = (LinearLayout) rootView.findViewById(R.id.attention_switch);
        mapSwitchIcon = (ImageView) rootView.findViewById(R.id.map_switch_icon);
        attentionSwitchIcon = (ImageView) rootView.findViewById(R.id.attention_switch_icon);
        addButton = (ImageView) rootView.findViewById(R.id.add_button);

        RelativeLayout configNutGuide = (RelativeLayout) rootView.findViewById(R.id.config_nut_guide);
        // The guide overlay gets its own listener, which is handed the overlay so it can act on it
        // when tapped.
        configNutGuide.setOnClickListener(new HideAndClearAccountClickListener(this, configNutGuide));
        AccountKeeper.getInstance();
        // The guide overlay is shown only while AccountKeeper reports the map guide as enabled;
        // otherwise it takes no space.
        if (AccountKeeper.isMapGuideEnabled()) {
            configNutGuide.setVisibility(View.VISIBLE);
        } else {
            configNutGuide.setVisibility(View.GONE);
        }
    }

    private void onAddFragment() {
        // The null checks reuse fragments that already exist instead of creating new ones.
        if (attentionFragment == null) {
            attentionFragment = new MapViewAttentionFragment();
            attentionFragment.setMoveCameraListener(this);
        }
        if (mapFragment == null) {
            mapFragment = new MapViewMapFragment();
        }
        // Both fragments go into the same container in one transaction, with the map visible and
        // the list hidden, so the map is the first screen.
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.map_view_container, mapFragment);
        transaction.add(R.id.map_view_container, attentionFragment);
        transaction.show(mapFragment);
        transaction.hide(attentionFragment);
        transaction.commit();
    }

    private void onEventResponse() {
        mapSwitch.setOnClickListener(this);
        attentionSwitch.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * 处理View点击事件
     */
    @Override
    public void onClick(View v) {
        // Clicks that Util.canClick rejects are dropped before any transaction is begun.
        if (!Util.canClick())
            return;
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.map_switch:
                switchView(false);
                break;
            case R.id.attention_switch:
                switchView(true);
                break;
            case R.id.add_button:
                EventManager.getInstance().track(EVENT_TAG.ADD_OWN_AIRNUT_BTN_ENTER);
                // The add button records a tracking event and opens the device location setup
                // screen.
                getActivity().startActivity(new Intent(getActivity(), ConfigNutLocationActivity.class));
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 监听刷新关注列表状态
     */
    @Subscribe
    public void onUpdateFollowStateEvent(UpdateFollowStateEvent event) {
        MojiLog.debug("MainMapViewFragment", " switchView source " + event.action);
        // SHOW_ATTENTION stores 2 and SHOW_MAP stores 1 in NutConst.showMapAttention before
        // switching. Any other action is ignored, including the MAP_SWITCH that switchView posts
        // itself, so that post does not call back into this handler.
        if (event.action == UpdateFollowStateEvent.ACTION_FROM.SHOW_ATTENTION) {
            NutConst.showMapAttention = 2;
            switchView(true);
        } else if (event.action == UpdateFollowStateEvent.ACTION_FROM.SHOW_MAP) {
            NutConst.showMapAttention = 1;
            switchView(false);
        }
    }

    /**
     * 切换视图
     */
    private void switchView(boolean isFollowView) {
        MojiLog.debug("MainMapViewFragment", " switchView " + isFollowView);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // The followed-list branch posts a MAP_SWITCH event so list subscribers can refresh, then
        // marks the list as loading. Icons change only in the map branch.
        if (isFollowView) {
            // 发送刷新关注列表
            EventBus.getDefault().post(new UpdateFollowStateEvent(UpdateFollowStateEvent.ACTION_FROM.MAP_SWITCH));
            transaction.hide(mapFragment);
            transaction.show(attentionFragment);
            attentionFragment.setLoading(true);
        } else {
            transaction.hide(attentionFragment);
            transaction.show(mapFragment);
            mapSwitchIcon.setImageResource(R.drawable.arrow);
            attentionSwitchIcon.setImageResource(R.drawable.normal_white);
            // Clearing the flag here means a later handleBackPress returns false and leaves the
            // back press to the activity.
            attentionFragment.setLoading(false);
        }
        transaction.commit();
    }

    /**
     * 切换回地图视图
     */
    @Subscribe
    public void onChangeEvent(ChangeEvent changeEvent) {
        MojiLog.info("MainMapViewFragment", " event  =  " + changeEvent.getMessage());
        if (ChangeEvent.EventMessage.SWITCH_MAP_VIEW.equals(changeEvent.getMessage())) {
            switchView(false);
        }
    }

    /**
     * 回调执行切换视图，并定位好城市
     */
    @Override
    public void moveCamera(LatLng latLng, long nutId, int type, String name, String address) {
        // Called from the followed list when an entry is picked. It hides the list, shows the map
        // and resets the switch icons to the map state.
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.hide(attentionFragment);
        transaction.show(mapFragment);
        transaction.commit();
        mapSwitchIcon.setImageResource(R.drawable.arrow);
        attentionSwitchIcon.setImageResource(R.drawable.normal_white);

        // The map fragment receives the station's position, id, type, name and address to display
        // it.
        mapFragment.showStation(latLng, nutId, type, name, address);
    }

    /**
     * 主Activity中传入物理按键信息
     */
    public boolean handleBackPress() {
        // If the list is flagged loading, the list view is replaced by the map and true tells the
        // activity that the press was consumed. Otherwise it returns false, also when
        // attentionFragment is null.
        boolean flags = false;
        if (attentionFragment != null && attentionFragment.getLoading()) {
            switchView(false);
            flags = true;
        }
        return flags;
    }

    /**
     * 反注册事件订阅者
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreateView so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
