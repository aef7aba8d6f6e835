/*
 * Plain fields that Gson writes and reads as the stored OAuth profile of a login or bound account.
 */
package com.dradenix.airnut.account;

public class OauthUserInfo {
	public String userId;
	public String accessToken;
	public String nickName;

	public int loginType;

	public String openId;
	public String refreshToken;
	public long expireTime;
}
