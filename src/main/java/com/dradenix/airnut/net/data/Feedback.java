/*
 * One feedback message with sender, batch and reply-type fields. send_status starts as SUCCEED
 * unless something sets it to SENDING or FAILED.
 */
package com.dradenix.airnut.net.data;

public class Feedback {

	/**
	 * 成功：succeed
	 * 发送中：sending
	 * 失败：failed
	 * 
	 */
		public enum SEND_STATUS{
		SENDING, SUCCEED, FAILED;
	}
	public int id;
	public String content;
	public long create_time;
	public int batch_id;
	public int reply_type;
	public int from_user_id;
	public int from_sns_id;
	public String from_nick;
	public SEND_STATUS send_status = SEND_STATUS.SUCCEED;


	
}
