package com.dradenix.airnut.net.data;

/**
 * Holds the same items as ShareDetail, but dt, is and s are strings here, not numbers.
 */
public class StationCardInfo {

	/**
	 * 描述
	 */
	public String desc;
	/**
	 * 描述, "良"
	 */
	public String result;
	/**
	 * 描述, "5%"
	 */
	public String share;
	public String dt;
	/**
	 * 描述, "在5%坏的验证结果之下,你的环境空气质量最差"
	 */
	public String com;

	/**
	 * is 描述, 286
	 */
	public String is;

	/**
	 * 过去7天s均值 classify
	 */
	public String s;
	/**
	 * "iresult":"良"
	 */
	public String iresult;

	/**
	 * "icom":"nn_content_location_house"
	 */
	public String icom;
}
