package com.dradenix.airnut.net.data;

/**
 * 关注相关列表中的用户信息
 * 
 */
public class ConcernUser {

	// sns id，以String类型存储
	public String si;
	// sns id，以int类型存储
	public int sid;

	// 昵称
	public String nn;

	/**
	 * A long, unlike the string dt fields in Event and HistoryHouseData.
	 */
	public long dt;
}
