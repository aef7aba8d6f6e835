/*
 * Sends a station's full alarm list to the HAS service. Alarms given to setAlarms are copied into
 * an internal list. setParams then flattens them into four comma-separated parameters, one per
 * alarm field, kept aligned by position. The reply is read as a plain MojiBaseResp.
 */
package com.dradenix.airnut.net;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.Alarm;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.BaseHasAsyncRequest;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class AlarmClockForSetRequest extends BaseHasAsyncRequest {
	private String snsId;
	private String sessionId;
	private long stationId;
	/**
	 * Starts empty and is never null, so setParams works even if setAlarms was not called.
	 */
	private List<Alarm> alarms = new ArrayList<Alarm>();

	public AlarmClockForSetRequest(String snsId, String sessionId, long stationId, RequestCallback<MojiBaseResp> callback) {
		super("/HAS/SetTheAlarm", callback);
		this.snsId = snsId;
		this.sessionId = sessionId;
		this.stationId = stationId;
	}

	/**
	 * Replaces the current contents rather than appending. A null list makes addAll throw a
	 * NullPointerException after the old alarms have already been cleared.
	 */
	public void setAlarms(List<Alarm> list) {
		alarms.clear();
		alarms.addAll(list);
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", snsId);
		params.put("session-id", sessionId);
		params.put("station-id", stationId);
		// The four builders are filled in the same loop, so the nth entry of each belongs to the
		// same alarm. For example, alarms with t values A and B give times "A,B".
		StringBuilder timesBuilder = new StringBuilder();
		StringBuilder loopBuilder = new StringBuilder();
		StringBuilder isLimitBuilder = new StringBuilder();
		StringBuilder powerBuilder = new StringBuilder();
		int size = alarms.size();
		for (int i = 0; i < size; i++) {
			Alarm alarm = alarms.get(i);
			timesBuilder.append(alarm.t);
			loopBuilder.append(alarm.l);
			isLimitBuilder.append(alarm.il);
			powerBuilder.append(alarm.p);
			// A comma goes only between items, never after the last one.
			if (i < size - 1) {
				timesBuilder.append(",");
				loopBuilder.append(",");
				isLimitBuilder.append(",");
				powerBuilder.append(",");
			}
		}
		// With no alarms, the four list parameters are left out altogether rather than sent empty.
		if (size != 0) {
			params.put("times", timesBuilder);
			params.put("loop", loopBuilder);
			params.put("isLimit", isLimitBuilder);
			params.put("power", powerBuilder);
		}
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseSetAlarmResp(result);
	}

	protected MojiBaseResp parseSetAlarmResp(String result) throws Exception {
		return new Gson().fromJson(result, MojiBaseResp.class);
	}
}
