/*
 * Sends an event to Umeng analytics. The event id is derived from the tag name, and the Umeng
 * parameter is passed as the event's label when present.
 */
package com.dradenix.airnut.event;

import android.text.TextUtils;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.log.MojiLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 
 * 友盟统计的接收者
 */
class UmengReceiver implements EventReceiver {
	@Override
	public void onEvent(EventEntity eventEntity) {
		// Stays null when the entity has no parameters, which report treats the same as an empty
		// string.
		String params = null;
		if (eventEntity.mEventParams != null) {
			params = eventEntity.mEventParams.getUmengParam();
		}
		report(eventEntity.mEventTag, params);
	}

	public void report(EVENT_TAG tag, String params) {
		// Debug mode is set again on every report so that it follows MojiLog's current setting.
		if (MojiLog.isDebug()) {
			MobclickAgent.setDebugMode(true);
		} else {
			MobclickAgent.setDebugMode(false);
		}
		if (TextUtils.isEmpty(params)) {
			// Locale.CHINA fixes the lowercase mapping regardless of the device locale; a tag
			// named SHARE_CLICK becomes the id "5_share_click".
			MobclickAgent.onEvent(Gl.getAppContext(), ("5_" + tag.name().toLowerCase(Locale.CHINA)));
		} else {
			MobclickAgent.onEvent(Gl.getAppContext(), ("5_" + tag.name().toLowerCase(Locale.CHINA)),
					params);
		}
	}
}
