/*
 * Builds the shared device and app header that is attached to each statistics event. All fields
 * are static, so they are read once when the class is first initialized, and every instance yields
 * the same values. getJsonObject copies them into a JSON object and adds a fresh timestamp each
 * time it is called. toString returns that same JSON as text.
 */
package com.dradenix.airnut.event;


import com.dradenix.airnut.util.UiUtil;
import android.os.Build;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.util.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件的基础body
 * 
 */
public class EventCommBody implements Serializable {
	private static final long serialVersionUID = 7708943796880141466L;

	/**
	 * Read once at class initialization; later calls do not query AccountKeeper again.
	 */
	public static String uid = AccountKeeper.getRegCode();

	public static String platform = "Android_airnut";
	public static String app_version = String.valueOf(Gl.versionCode);
	public static String device = Build.MODEL;
	public static String pid = Gl.getChannel();
	public static String language = Util.getLanguage();
	public static String identifier = Util.getDeviceId(Gl.getAppContext());
	public static String os_version = String.valueOf(android.os.Build.VERSION.SDK_INT);
	/**
	 * Width and height come from UiUtil.getScreenWidth/getScreenHeight rather than the short and
	 * long sides, so they follow whatever those methods return.
	 */
	public static String width = String.valueOf(UiUtil.getScreenWidth());
	public static String height = String.valueOf(UiUtil.getScreenHeight());
	public static String snsid = "";
	public static String sid = "";

	public JSONObject getJsonObject() {
		JSONObject bodyJO = new JSONObject();
		try {
			bodyJO.put("uid", uid);
			bodyJO.put("platform", platform);
			bodyJO.put("app_version", app_version);
			bodyJO.put("device", device);
			bodyJO.put("pid", pid);
			bodyJO.put("language", language);
			bodyJO.put("identifier", identifier);
			bodyJO.put("os_version", os_version);
			bodyJO.put("width", width);
			bodyJO.put("height", height);
			bodyJO.put("sid", sid);
			bodyJO.put("snsid", snsid);
			// ts is the current time in milliseconds when the JSON is built, not when the event
			// was created.
			bodyJO.put("ts", String.valueOf(System.currentTimeMillis()));
		} catch (JSONException e) {
			// A JSONException is only printed, so the method can return an object missing the keys
			// after the failing put.
			e.printStackTrace();
		}
		return bodyJO;
	}

	public String toString() {
		return getJsonObject().toString();
	}
}
