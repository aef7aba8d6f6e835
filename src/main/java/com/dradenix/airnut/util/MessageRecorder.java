/*
 * Keeps per-message-type counts in the "message_record" preferences as a JSON map from type name
 * to count string under "newMessage". It reads a JSON set of disabled types from
 * "Disabled_Message_Type". recordMessage and getMessageRecord both go through loadRecordMap, and
 * recordMessage rewrites the whole map each call. The preferences are fetched at class load, so
 * Gl's app context must exist before first use.
 */
package com.dradenix.airnut.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.eventbus.MessageEvent;

import java.util.HashMap;
import java.util.HashSet;

public class MessageRecorder {
	private static final SharedPreferences prefs = Gl.getAppContext().getSharedPreferences("message_record", Context.MODE_APPEND);
	private static final Gson gson = new Gson();

	private static HashSet<MessageEvent.TYPE> getDisabledMessageTypes() {
		String json = prefs.getString("Disabled_Message_Type", "");

		if (json.equals(""))
			return new HashSet<>();

		try {
			HashSet<MessageEvent.TYPE> types = gson.fromJson(json, new TypeToken<HashSet<MessageEvent.TYPE>>() {
			}.getType());
			return types;
		} catch (ClassCastException e) {
			return null;
		}
	}

	public static boolean isMessageDisabled(MessageEvent.TYPE msgType) {
		if (msgType == null)
			return true;
		HashSet<MessageEvent.TYPE> disabledMsgTypes = getDisabledMessageTypes();
		return disabledMsgTypes != null && disabledMsgTypes.contains(msgType);
	}

	public static void recordMessage(MessageEvent.TYPE recordType, int num) {
		if (recordType == null)
			return;

		HashMap<String, String> map = loadRecordMap("newMessage");
		int record;

		// A missing entry or non-numeric text reads as 0.
		try {
			record = Integer.parseInt(map.get(recordType.name()));
		} catch (Exception e) {
			record = 0;
		}

		// num is adjusted only when the stored count is nonzero, not -65534 or -65535, and num is
		// nonzero. Then -65534 or -65535 keeps the stored count and other negatives become 0. E.g.
		// stored 5 with num -65535 stays 5, and stored 5 with num -3 saves 0. Stored 0 with num -3
		// saves -3.
		if ((record != -65534 && record != -65535) && (record != 0 && num != 0)) {
			if(num == -65534 || num == -65535) {
				num = record;
			} else if(num < 0) {
				num = 0;
			}
		}

		map.put(recordType.name(), num + "");
		saveRecordMap("newMessage", map);
	}

	public static int getMessageRecord(MessageEvent.TYPE recordType) {
		int num = 0;

		if (recordType == null)
			return num;

		String numStr = loadRecordMap("newMessage").get(recordType.name());

		try {
			num = Integer.parseInt(numStr);
		} catch (Exception ignored) {
		}

		return num;
	}

	private static HashMap<String, String> loadRecordMap(String id) {
		HashMap<String, String> map = new HashMap<>();

		if (Util.isEmpty(id))
			return map;

		String json = prefs.getString(id, "");

		if (!json.equals(""))
			map = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
			}.getType());
		return map;
	}

	/**
	 * Returns true whenever the map is non-null, including when an empty id means nothing is
	 * written; the write is applied asynchronously.
	 */
	private static boolean saveRecordMap(String id, HashMap<String, String> map) {
		if (map == null) {
			return false;
		} else {
			String json = gson.toJson(map);
			SharedPreferences.Editor editor = prefs.edit();
			if (!Util.isEmpty(id))
				editor.putString(id, json).apply();
			return true;
		}
	}
}
