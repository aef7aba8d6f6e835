package com.dradenix.airnut.net.data;

/**
 * Full station detail. is and os share the TypeStation shape, and d reuses ShareDetail.
 */
public class StationDetail {
	public int sc;
	/**
	 * id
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
	 * sl 0=private 1=public
	 */
	public int sl;
	/**
	 * sd
	 */
	public int sid;
	/**
	 * stn 自定义地址
	 */
	public String stn;
	/**
	 * cid 城市id
	 */
	public int cid;
	/**
	 * 创建者昵称
	 */
	public String nn;
	/**
	 * la,lo 纬度 经度
	 */
	public String lo;
	/**
	 * 行政地址
	 */
	public String pv;
	/**
	 * 地址
	 */
	public String st;
	/**
	 * 城市
	 */
	public String city;
	/**
	 * t 类型
	 */
	public int t;

	public boolean f;

	public int offi;
	public int ones;
	/**
	 * av_iaqi
	 */
	public String av;
	/**
	 * 充电
	 */
	public String charge;
	public int offo;
	/**
	 * dt and ctime stay strings here, not parsed times.
	 */
	public String dt;
	public String ctime;
	/**
	 * is 米奇数据
	 */
	public TypeStation is;
	/**
	 * os 环境数据
	 */
	public TypeStation os;
	/**
	 * d 随机抽到的验证数据
	 */
	public ShareDetail d;
	public String wd;
	/**
	 * m mcuVersion
	 */
	public String mc;
	/**
	 * volume
	 */
	public String volume;
	/**
	 * vis
	 */
	public int vis;
	/**
	 * ssid
	 */
	public String ssid;
	public String imei;
	public int vid;
	/**
	 * 是否已绑定用户0否1是
	 */
	public int bind;
	/**
	 * Separate from mc, although mc is also commented as mcuVersion.
	 */
	public String mcuVersion;
	public String wifiVersion;

	public int type;

	public ImproveData dl;

}
