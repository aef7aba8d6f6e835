/*
 * A response that extends MojiBaseResp and carries one nested bean of push switches, push times, a
 * city id and a user token.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.net.entity.MojiBaseResp;

public class PushSetting extends MojiBaseResp {
	public DataBean pushInfo;

	/**
	 * Static nested, so it can be created without an enclosing PushSetting.
	 */
	public static class DataBean {
		public int id;
		public String userToken;
		public int msgPushSwitch;
		public int nextPushSwitch;
		public int todayPushSwitch;
		public int warnPushSwitch;
		public int cityId;
		public String nextPushTime;
		public String todayPushTime;
	}
}
