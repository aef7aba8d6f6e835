/*
 * Picks which station the activity shows from a station-card list response, then asks the activity
 * to request that station's card on the success and error paths alike. A card whose id equals the
 * activity's otherSnsId wins; when none matches, the first card's id is used. The chosen id is
 * parsed into stationId. An empty list, a failed response or an error leaves stationId unchanged.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.data.StationCard;
import com.dradenix.airnut.net.entity.StationCardListResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

class StationCardListCallback implements RequestCallback {

	final StationCardActivity activity;

	StationCardListCallback(StationCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSucceed(Object result) {
		handleListResult((StationCardListResp) result);
	}

	public void handleListResult(StationCardListResp data) {
		try {
			String snsId = null;
			if (data.ok()) {
				if (data.sl != null && !data.sl.isEmpty()) {
					boolean foundSame = false;
					for (StationCard card : data.sl) {
						// otherSnsId is the receiver of equals, so a null value throws; the catch
						// below logs it, and the station stays unchanged.
						if (activity.otherSnsId.equals(card.ord.id)) {
							foundSame = true;
							snsId = card.ord.id;
							break;
						}
					}
					if (!foundSame) {
						snsId = data.sl.get(0).ord.id;
					}
				}
			} else {
				activity.showToast(data.rc.p);
			}
			if (Util.isNotEmpty(snsId)) {
				activity.stationId = Long.parseLong(snsId);
			}
		} catch (Exception ex) {
			MojiLog.error("getOtherUserAirnutHttp", ex);
		}
		// The card of the chosen station is requested on every path, including after a caught
		// exception.
		activity.requestStationCard();
	}

	@Override
	public void onRequestErr(Throwable err) {
		MojiLog.error("getOtherUserAirnutHttp", err);
		activity.requestStationCard();
	}
}
