/*
 * Uploads the current state of one air cleaner, read from a NutHomeNode, to the saveAirClearData
 * path. The reply is parsed with Gson into a plain MojiBaseResp.
 */
package com.dradenix.airnut.net.aircleaner;

import com.google.gson.Gson;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.net.kernel.BaseAqiJsonAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

public class SaveAirCleanerDataRequest extends BaseAqiJsonAsyncRequest {

	private NutHomeNode homeNode;

	public SaveAirCleanerDataRequest(NutHomeNode homeNode, RequestCallback requstCallback) {
		super("/airnutpush/accountBind/saveAirClearData", requstCallback);
		this.homeNode = homeNode;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams param = new MojiRequestParams();
		// With a null node the request is built with no parameters at all rather than failing.
		if (homeNode != null) {
			param.put("aid", homeNode.id);
			param.put("cityid", homeNode.cityId);
			param.put("offline", homeNode.isOffLine);
			param.put("power", homeNode.power);
			param.put("speed", homeNode.speed);
			param.put("lock", homeNode.lock);
			// Sensor readings are optional: without datas the temp, humidity, voc and pm25 keys
			// are left out, while lat and lng below are still sent whenever the node is non-null.
			if (homeNode.datas != null) {
				param.put("temp", homeNode.datas.temp);
				param.put("humidity", homeNode.datas.humidity);
				param.put("voc", homeNode.datas.voc);
				param.put("pm25", homeNode.datas.pm25);
			}
            param.put("lat", homeNode.lat);
            param.put("lng", homeNode.lng);
		}
		return param;
	}

	@Override
	protected Object parseJson(String responseString) throws Exception {
		Gson gson = new Gson();
		MojiBaseResp resp = gson.fromJson(responseString, MojiBaseResp.class);
		return resp;
	}
}
