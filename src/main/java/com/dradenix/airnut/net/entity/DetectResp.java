/*
 * Response type that adds two long fields, id and ts, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

public class DetectResp extends MojiBaseResp {
	public long id;
	public long ts;
}
