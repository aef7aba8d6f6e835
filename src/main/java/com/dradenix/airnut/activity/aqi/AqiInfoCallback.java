/*
 * Handles the AQI info response for an AqiMainFragment. An ok result is stamped, cached through
 * AqiInfoProvider, stored on the fragment and shown, then announced with an AqiInfoUpdateEvent,
 * and the activity's AQI color is refreshed. A result that is not ok shows its message, but only
 * for the current city page. Code 2 asks the activity for missing permissions, deletes the cached
 * info and still posts the event. Other codes show the error view. A null result or a failed
 * request gives a connection-failure toast.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.R;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.eventbus.AqiInfoUpdateEvent;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

class AqiInfoCallback implements RequestCallback {
    final AqiMainFragment fragment;

    AqiInfoCallback(AqiMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestSucceed(Object object) {
        AqiInfo result = (AqiInfo) object;
        handleAqiInfo(result);
    }

    @Override
    public void onRequestErr(Throwable e) {
        fragment.showErrorWithToast(R.string.network_connection_fail);
    }

    public void handleAqiInfo(AqiInfo result) {
        if (result != null) {
            if (result.ok()) {
                // The local fetch time and the client's city id are written before saving, so the
                // cached copy carries both.
                result.update_time = System.currentTimeMillis();
                result.client_city_id = fragment.cityInfo.mCityId;
                MojiLog.debug(AqiMainFragment.TAG, "onRequestSucceed " + result.toString());
                AqiInfoProvider.getInstance().saveAqiInfo(fragment.cityInfo.mCityId, result);
                fragment.aqiInfo = result;
                fragment.updateViews(result);

                EventBus.getDefault().post(new AqiInfoUpdateEvent(result));

                fragment.refreshLayout.setRefreshing(false);
                fragment.headerLayout.setVisibility(View.GONE);
                fragment.container.setVisibility(View.VISIBLE);

                fragment.syncActivityAqi();
                fragment.maybeShowCityCompare();

                // The cast assumes the host is an AqiMainActivity. The call is skipped while the
                // fragment is detached.
                if (fragment.getActivity() != null) {
                    ((AqiMainActivity) fragment.getActivity()).refreshAqiColor();
                }

            } else {
                // Pages that are not on screen fail silently, so swiping does not stack toasts
                // from background cities.
                if (fragment.cityIndex == Gl.getCurrentCityIndex()) {
                    Toast.makeText(Gl.getAppContext(), result.msg, Toast.LENGTH_SHORT).show();
                }

                if (result.detail == null) {
                    fragment.container.setVisibility(View.GONE);
                }

                // The event is posted even though the stale cached info was just deleted, so
                // listeners learn of the failed result too.
                if (result != null && result.code == 2) {
                    fragment.progressLayout.setVisibility(View.VISIBLE);
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        ((AqiMainActivity) activity).getMissingPermissions();
                    }
                    AqiInfoProvider.getInstance().deleteAqiInfo(fragment.cityInfo.mCityId);
                    fragment.refreshLayout.setRefreshing(false);
                    fragment.loadingView.setVisibility(View.GONE);
                    EventBus.getDefault().post(new AqiInfoUpdateEvent(result));
                } else {
                    fragment.showErrorView();
                }
            }
        } else {
            fragment.showErrorWithToast(R.string.network_connection_fail);
        }
    }
}
