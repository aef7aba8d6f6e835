/*
 * A sampled comparison result: an int score with rating, share and comment texts, plus a long
 * timestamp.
 */
package com.dradenix.airnut.net.data;

public class ShareDetail {
	public String icom;
	public String idetail;
	public int is;
	public String iresult;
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
	/**
	 * A long here, while StationCardInfo keeps dt as a string.
	 */
	public long dt;
	/**
	 * 描述, "在5%坏的验证结果之下,你的环境空气质量最差"
	 */
	public String com;

	/**
	 * 描述, 286
	 */
	public int s;

}
