/*
 * Handles the reply to unbinding an air cleaner node from the left menu. On success the node is
 * removed from the controller at position 0 with child index -1, and the fragment resets the
 * cleaner settings for it; on failure the server message is shown. In both cases the purifier
 * matching the node's MAC is removed from the device manager if present.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.R;
import com.dradenix.aircleaner.AirPurifier.AirPurifier;
import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.log.MojiLog;

class UnbindDeviceCallback implements RequestCallback {
    final LeftSlidingMenuFragment fragment;
    final NutHomeNode node;

    UnbindDeviceCallback(LeftSlidingMenuFragment fragment, NutHomeNode node) {
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleUnbindResponse((MojiBaseResp) result);
    }

    public void handleUnbindResponse(MojiBaseResp response) {
        if (response.ok()) {
            fragment.nutCtrl.removeStationNode(node.id, 0, -1);
            fragment.initCleanerSettings(node);
        } else {
            ToastUtil.showToast(fragment.getContext(), response.rc.p);
        }
        // This runs even when the server rejects the unbind, so the local device is dropped
        // regardless of the reply.
        AirPurifier airPurifier = (AirPurifier) OznerDeviceManager.getInstance().getDevice(node.mac);
        if (airPurifier != null) {
            OznerDeviceManager.getInstance().removeDevice(airPurifier);
        }
    }

    @Override
    public void onRequestErr(Throwable ex) {
        // A request error only logs and toasts; the device manager keeps the purifier.
        MojiLog.error("LeftSlidingMenuFragment", ex);
        ToastUtil.showToast(fragment.getContext(), R.string.delete_device_failed);
    }
}
