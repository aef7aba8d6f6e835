/*
 * Plain public fields with no logic, which Gson writes and reads by field name. Renaming a field
 * changes its JSON key and loses that value from data already stored.
 */
package com.dradenix.airnut.account;

/**
 * The signed-in user's profile as the get_info replies give it, kept by AccountKeeper as Gson
 * JSON (MojiUserInfoPro reads the same JSON). The last five fields come only from the weather
 * app's sign-in hand-over and are passed on to OauthUserInfo.
 */
public class MojiUserInfo {
	public String backgroundUrl;
	public long createTime;
	public String email;
	/** Avatar URL. */
	public String face;
	public String nickname;
	public String snsId;
	public String snsName;
	public String status;
	/** The account type code, as AccountManager.ACCOUNT_TYPE.mCode. */
	public String type;
	public String userId;
	public String mobile;
	public String sex;
	/**
	 * A long like createTime and expireTime, so it reads as 0 when the reply had no value.
	 */
	public long birth;
	/** The signature line. */
	public String sign;
	public String city;

	public long expireTime;
	public String openId;
	public String refreshToken;
	public String loginType;
	public String snsNickName;
}
