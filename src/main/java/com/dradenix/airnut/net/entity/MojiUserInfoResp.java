/*
 * Response type that adds one MojiUserInfo field, mUserInfo, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.account.MojiUserInfo;

public class MojiUserInfoResp extends MojiBaseResp {
	public MojiUserInfo mUserInfo;
}
