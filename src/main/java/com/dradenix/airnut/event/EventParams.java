/*
 * Maps each event receiver to its own parameter string. Setters overwrite existing entries for the
 * same receiver. The getters return "" for a receiver with no entry, and toString renders the
 * whole map as a JSON array.
 */
package com.dradenix.airnut.event;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventParams implements Serializable {

	private static final long serialVersionUID = -8218679565564514290L;
	private Map<EVENT_RECEIVER, String> receiverWithParamPairs = new HashMap<EVENT_RECEIVER, String>();

	protected Map<EVENT_RECEIVER, String> getParaMap() {
		return receiverWithParamPairs;
	}

	public boolean contains(EVENT_RECEIVER e) {
		return receiverWithParamPairs.containsKey(e);
	}

	/**
	 * Returns this so several receivers can be set in one chained expression.
	 */
	public EventParams setParams(EVENT_RECEIVER e, String value) {
		receiverWithParamPairs.put(e, value);
		return this;
	}

	/**
	 * Copies every entry from params into this map, replacing values for receivers already
	 * present.
	 */
	public void setParams(EventParams params) {
		for (EVENT_RECEIVER e : params.getParaMap().keySet()) {
			setParams(e, params.receiverWithParamPairs.get(e));
		}
	}

	public String getServerParam() {
		String result = receiverWithParamPairs.get(EVENT_RECEIVER.SERVER);
		result = (result == null ? "" : result);
		return result;
	}

	public String getUmengParam() {
		String result = receiverWithParamPairs.get(EVENT_RECEIVER.UMENG);
		result = (result == null ? "" : result);
		return result;
	}

	/**
	 * An empty map gives "" rather than "[]". Otherwise each entry becomes its own single-key
	 * object, e.g. {SERVER="v"} gives [{"SERVER":"v"}]; element order follows HashMap iteration.
	 */
	public String toString() {
		String json = "";
		if (receiverWithParamPairs.isEmpty()) {
			return json;
		}
		JSONArray jsonArray = new JSONArray();
		for (EVENT_RECEIVER node : receiverWithParamPairs.keySet()) {
			String value = receiverWithParamPairs.get(node);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(node.name(), value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		json = jsonArray.toString();

		return json;
	}
}
