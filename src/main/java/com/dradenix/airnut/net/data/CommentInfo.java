package com.dradenix.airnut.net.data;

import android.text.SpannableString;

/**
 * Plain holder for one comment entry: author details, text, like and count fields, and a
 * SpannableString, which ties the class to Android's text types.
 */
public class CommentInfo {

	public String commentId;
	public String name;
	public String sface;
	public String comment;
	public String value;
	public String nick;
    public String snsId;
	public String timestamp;
	public String face;
	public int commentcount;
	// 是否是被禁言的对象
	public boolean isGag = false;
	public String ispraised;
	public String date;
	public String lv;
	public String userId;
	//评论PM对应的aqi值
	public String pm;
	public String commentIsLike;
	/**
	 * The like count is an int, but count and totalcount are strings and must be parsed before any
	 * arithmetic.
	 */
	public int commentLikeNum;
	public String count;
	public String totalcount;
	public SpannableString wholeCommentStr;
	public String recommentStr;
	public String nonameValue;
	public String hasnameValue;
	public String voteScore;
}
