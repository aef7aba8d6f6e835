/*
 * Processes a detect-result reply for the detect activity. A reply with status 1 sets the matching
 * station's row to status 0, refreshes its text and the list, and drops that station from the
 * pending list. Once no detects are pending, it selects the node or station, posts a home refresh
 * event, and swaps the activity's handler messages. Request errors are ignored.
 */
package com.dradenix.airnut.activity.info;

import com.dradenix.airnut.data.DetectStatus;
import com.dradenix.airnut.data.NutConst;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.eventbus.NutRefreshHomeDataEvent;
import com.dradenix.airnut.net.entity.DetectResultResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.greenrobot.eventbus.EventBus;

class DetectResultCallback implements RequestCallback {


	final Airnut2DectActivity activity;
	DetectResultCallback(Airnut2DectActivity activity){
		this.activity = activity;
	}
	@Override
	public void onRequestSucceed(final Object result) {
		handleDetectResult((DetectResultResp) result);
	}

	public void handleDetectResult(DetectResultResp detectResult){
		if (detectResult.ok()) {
			// Locks the pending list while it is read and changed, so code locking the same list
			// sees it whole.
			synchronized (activity.pendingDetects) {
				if(detectResult.result.status == 1){
					for(int i = 0; i < activity.pendingDetects.size(); i++){
						if(activity.pendingDetects.get(i).stationId == detectResult.result.id){
							for(int j = 0; j < activity.detectStatuses.size(); j++){
								if(activity.detectStatuses.get(j).id == detectResult.result.id){
									activity.detectStatuses.get(j).detectStatus = 0;
									activity.detectStatuses.get(j).statusString = activity.getStatusText(activity.detectStatuses.get(j).deviceType, activity.detectStatuses.get(j).detectStatus);
									activity.adapter.notifyDataSetChanged();
									break;
								}
							}
							// The loop breaks right after this removal, so the shifted indices are
							// never read.
							activity.pendingDetects.remove(i);
							break;
						}
					}
				}
				if(activity.pendingDetects.size() == 0){
					// A positive node id is chosen over the station id.
					if(activity.stationNodeId > 0){
						NutConst.selectNodeId = activity.stationNodeId;
					} else {
						NutCtrl.getInstance().setCurStation(activity.stationId);
					}
					NutCtrl.getInstance().setSelectStation();
					EventBus.getDefault().post(new NutRefreshHomeDataEvent());
					activity.detectHandler.removeMessages(20160922);
					activity.detectHandler.sendEmptyMessageDelayed(20160923, 1000);
				}

			}

		}
	}


	@Override
	public void onRequestErr(final Throwable error) {
		
	}
}
