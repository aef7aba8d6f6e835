package com.dradenix.airnut.net.data;

public class StationComment {
	public String lv;
	public int gag;
	/**
	 * sid 站点ID
	 */
	public int sid;

	/**
	 * nn 昵称
	 */
	public String nn;
	public int id;
	/**
	 * pm 当前环境pm2.5数值
	 */
	public int pm;
	/**
	 * cm 注释
	 */
	public String cm;
	/**
	 * si 站点唯一ID
	 */
	public String si;
	/**
	 * dt is a long here, unlike StationDetail, where it is a string.
	 */
	public long dt;
}
