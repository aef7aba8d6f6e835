package com.dradenix.airnut.net.data;

/**
 * Carries the station fields of NearStation plus sc, nn and fn. dt is a timestamp, but it is kept
 * as a string.
 */
public class RankStation {
	public int id;

	/**
	 * sc 分数
	 */
	public int sc;

	/**
	 * sin 唯一
	 */
	public String si;

	/**
	 * sn 名称
	 */
	public String sn;

	/**
	 * stn 自定义地址
	 */
	public String stn;

	/**
	 * dt 当前数据日期：timestamp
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
	 * 行政地址
	 */
	public String pv;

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

	/**
	 * ss 引用site
	 */
	public int sid;

	/**
	 * 创建者昵称
	 */
	public String nn;
	/**
	 * friend_num
	 */
	public int fn;
}
