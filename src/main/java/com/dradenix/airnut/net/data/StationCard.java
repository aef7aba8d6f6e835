/*
 * Wraps one station card under the field ord. The card holds device type, address, flags, score,
 * and nested house and sampled-result data, with most values kept as strings.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.data.DeviceType;

public class StationCard {
	public StationCardor ord;

	/**
	 * Not static, so building one directly needs an enclosing StationCard instance.
	 */
	public class StationCardor {
		/**
		 * Starts at the unknown device type value whenever nothing assigns it.
		 */
		public int hardwareType = DeviceType.AIRNUT_UNKNOW.getValue();
		public String av;
		public String t;

		public String dt;
		public String ssid;
		public String offi;
		public String nn;
		public String st;
		public String ft;

		public String pv;
		public String charge;
		public String mc;
		/**
		 * 是否已绑定用户0否1是
		 */
		public String bind;
		public String f;
		/**
		 * s 分数
		 */
		public String sc;
		/**
		 * sl private=0 public=1
		 */
		public String sl;

		public String stn;
		public String vis;
		public String si;

		/**
		 * is 环保达人数据
		 */
		public HouseStation is;
		public String wd;

		public String sid;
		/**
		 * vid个性化风车id
		 */
		public String vid;
		/**
		 * d 随机抽到的验证数据
		 */
		public StationCardInfo d;

		public String id;
		/**
		 * la,lo 纬度 经度
		 */
		public double lat, lng;
		/**
		 * A string, while lat and lng just above are doubles.
		 */
		public String lo;

		public String sn;

		public String cid;
	}
}
