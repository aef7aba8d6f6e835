/*
 * Carries one statistics event: its tag, per-receiver parameter strings, a duration string and
 * optional extra properties. The constructors chain so that a single value string is applied to
 * every receiver listed in the tag, and explicit parameter pairs can then override it. toString
 * and toServerString produce the same shape, {common, event:{key,value,du}, properties}, and
 * differ only in the event value.
 */
package com.dradenix.airnut.event;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventEntity implements Serializable {
	private static final long serialVersionUID = -8218679565375814290L;
	/**
	 * One shared header for every entity; its fields are static, so each entity reports the same
	 * device data.
	 */
	public static final EventCommBody common = new EventCommBody();
	public EVENT_TAG mEventTag;
	public EventParams mEventParams;
	public String mDu = "";
	/**
	 * Kept as JSON text and re-parsed when serialized, which keeps the entity Serializable when it
	 * is put into an Intent.
	 */
	public String extra;

	public EventEntity(EVENT_TAG tag) {
		mEventTag = tag;
	}

	public EventEntity(EVENT_TAG tag, String valueString) {
		this(tag);
		mEventParams = new EventParams();
		// For example, with a tag whose receivers are UMENG and SERVER and the value "a", both
		// receivers get "a".
		for (EVENT_RECEIVER node : tag.mNodes) {
			mEventParams.setParams(node, valueString);
		}
	}

	public EventEntity(EVENT_TAG tag, EventParams valueWithParamPairs) {
		this(tag);
		mEventParams = valueWithParamPairs;
	}

	public EventEntity(EVENT_TAG tag, String valueString, EventParams valueWithParamPairs) {
		this(tag, valueString);
		// Entries in valueWithParamPairs replace the shared value for their receivers; receivers
		// not in it keep valueString.
		mEventParams.setParams(valueWithParamPairs);
	}

	public EventEntity(EVENT_TAG tag, EventParams valueWithParamPairs, JSONObject jsonObject) {
		this(tag, valueWithParamPairs);
		// A null jsonObject throws here.
		this.extra = jsonObject.toString();
	}

	public EventEntity(EVENT_TAG tag, String valueString, JSONObject jsonObj) {
		this(tag, valueString);
		this.extra = jsonObj.toString();
	}

	public String toString() {
		JSONObject main = new JSONObject();

		try {
			main.put("common", common.getJsonObject());
			JSONObject eventJO = new JSONObject();

			eventJO.put("key", mEventTag.name());
			// The value is the JSON array text of all receiver parameters, or "" when there are
			// none.
			eventJO.put("value", mEventParams != null ? mEventParams.toString() : "");
			eventJO.put("du", mDu);
			main.put("event", eventJO);
			if (extra != null) {
				JSONObject extraJo = new JSONObject(extra);
				main.put("properties", extraJo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return main.toString();
	}

	public String toServerString() {
		JSONObject main = new JSONObject();

		try {
			main.put("common", common.getJsonObject());
			JSONObject eventJO = new JSONObject();

			eventJO.put("key", mEventTag.name());
			// Only the SERVER parameter is sent, or "" if it is absent.
			eventJO.put("value", mEventParams != null ? mEventParams.getServerParam() : "");
			eventJO.put("du", mDu);
			main.put("event", eventJO);
			if (extra != null) {
				JSONObject extraJo = new JSONObject(extra);
				main.put("properties", extraJo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return main.toString();
	}

}
