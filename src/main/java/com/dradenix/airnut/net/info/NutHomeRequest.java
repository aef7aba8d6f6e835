/*
 * Requests /HAS/PersonPage for one sns-id and parses the reply into NutHomeResp. It then appends
 * the cleaner devices held locally to the server's node list.
 */
package com.dradenix.airnut.net.info;

import com.google.gson.Gson;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class NutHomeRequest extends BaseHasAsyncRequest<NutHomeResp> {

	private static final String URL = "/HAS/PersonPage?";
	private static final String TAG = NutHomeRequest.class.getSimpleName();
	public long sns_id;

	public NutHomeRequest(long iuser, RequestCallback<NutHomeResp> responseHandler) {
		super(URL, responseHandler);
		this.sns_id = iuser;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", sns_id);
		return params;
	}

	@Override
	protected NutHomeResp parseJson(String jsonString) throws Exception {
		Gson gson = new Gson();
		NutHomeResp nutHomeResp = gson.fromJson(jsonString, NutHomeResp.class);
		// A reply without result gets an empty list, so the merge below and any caller can add to
		// it.
		if(nutHomeResp.result == null){
			nutHomeResp.result = new ArrayList<NutHomeNode>();
		}
		// Nodes from NutCtrl's station list that NutUtils reports as cleaners are appended by
		// reference after the server's nodes. The same objects are therefore shared with NutCtrl.
		List<NutHomeNode> cleanerList = NutCtrl.getInstance().getStationList();
		if(cleanerList != null && !cleanerList.isEmpty()){
			for(NutHomeNode n : cleanerList){
				if(NutUtils.isCleanerDevice(n.hardwareType)){
					nutHomeResp.result.add(n);
				}
			}
		}
		
		return nutHomeResp;
	}
	
}
