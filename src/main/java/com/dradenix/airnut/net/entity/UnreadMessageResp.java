/*
 * Response type that adds three int count fields to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

public class UnreadMessageResp extends MojiBaseResp {

	public int shop_product_count;
	
	public int has_comment_message_count;
	
	public int has_apply_message_count;

}
