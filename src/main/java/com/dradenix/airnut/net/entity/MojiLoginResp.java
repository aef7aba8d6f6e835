/*
 * Response type that adds the Strings sns_id and session_id to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

public class MojiLoginResp extends MojiBaseResp {
	public String sns_id;
	public String session_id;
}
