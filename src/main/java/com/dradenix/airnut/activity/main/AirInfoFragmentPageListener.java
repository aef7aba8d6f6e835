package com.dradenix.airnut.activity.main;

import android.support.v4.view.ViewPager;

import com.dradenix.airnut.data.NutConst;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.eventbus.NutUpdateTitleViewEvent;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

class AirInfoFragmentPageListener implements ViewPager.OnPageChangeListener {

    final MainAirInfoFragment fragment;

    AirInfoFragmentPageListener(MainAirInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Order: mark the adapter, update the station, set the node id, switch the controller,
        // then post the title event with the same node.
        // updateStation shows the page again, which selects it again: that second call stops here.
        if (fragment.stationAdapter.getSelectedIndex() == position) {
            return;
        }
        fragment.stationAdapter.setSelectedIndex(position);
        MojiLog.error("MainAirInfoFragment", "onPageSelected position = " + position);
        fragment.updateStation(false, fragment.stationAdapter.getNode(0), position);
        // getNode must return non-null for the selected position, because hardwareType is read
        // without a check.
        NutHomeNode homeNode = fragment.stationAdapter.getNode(position);
        // Only two-node devices keep a selected node id. Every other type resets it to -1.
        if (NutUtils.isTwoNodeDevice(homeNode.hardwareType)) {
            NutConst.selectNodeId = fragment.stationAdapter.getNode(position).id;
        } else {
            NutConst.selectNodeId = -1;
        }

        fragment.nutCtrl.setSelectStation();
        fragment.nutCtrl.changeCurNutNode(homeNode);
        EventBus.getDefault().post(new NutUpdateTitleViewEvent(homeNode));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
