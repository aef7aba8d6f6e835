package com.dradenix.airnut.net.data;

import java.io.Serializable;

/**
 * Serializable, so d, is and os use Serializable types too. Any new object field must be
 * Serializable as well, or writing the object fails.
 */
public class StationItem implements Serializable {
	public int vis;
	public String av; // /室内综合指数
	public int sc;
	public String sn; // /站点名称
	/**
	 * t 类型
	 */
	public int t;
	public int id; // /id
	public String si; // /序列号
	/**
	 * sl private=0 public=1
	 */
	public int sl;
	public String dt; // /最后一次更新数据的时间戳
	public String lo; // /最后一次更新地址
	public String ssid; // /ssid
	public int offi;
	public int offo;
	public StationScoreRank d; // /IAQI随机验证
	public StationMainForHouse is; // /IAQI综合指数
	public StationOutside os; // /分项指标
	public String charge; // /是否充电

	/**
	 * mcu版本
	 */
	public String mc;
	public int ft;
	public String nn;
	public int cid;
	public String stn; // /自定义地址名
	public String wd;
	public String pv;
	public String st;
	public boolean f;
	public int sid;
	public int type;
	public int bind;

	public int vid;
	public double lng;
	public double lat;
	public String city;//城市名
}
