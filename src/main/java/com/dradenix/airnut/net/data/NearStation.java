package com.dradenix.airnut.net.data;

/**
 * Nearby station entry. Unlike StationItem, coordinates come only as the lo string, with no
 * numeric lat or lng.
 */
public class NearStation {
	/**
	 * 设备id
	 */
	public int id;

	/**
	 * sin 唯一
	 */
	public String si;

	/**
	 * sn 名称
	 */
	public String sn;

	/**
	 * 行政地址
	 */
	public String pv;

	/**
	 * stn 自定义地址
	 */
	public String stn;
	/**
	 * ss 引用site
	 */
	public int sid;

	/**
	 * dt 当前数据日期
	 */
	public String dt;

	/**
	 * sl 0=private 1=public
	 */
	public int sl;

	/**
	 * 城市
	 */
	public String city;

	/**
	 * 地址
	 */
	public String st;

	/**
	 * la,lo 纬度 经度
	 */
	public String lo;

	/**
	 * f 是否已关注
	 */
	public boolean f;

	/**
	 * cid 城市id
	 */
	public int cid;

	/**
	 * ts 数据更新时间和请求时间的差
	 */
	public long ts;

	public int dis;
}
