/*
 * Response carrying a MessageInfo list and a String page_cursor, and has_apply_num as a String
 * rather than a number.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.MessageInfo;

import java.util.List;

public class MsgInfoListResp extends MojiBaseResp {

	public String page_cursor;

	public String has_apply_num;

	public List<MessageInfo> list;

}
