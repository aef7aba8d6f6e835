/*
 * Response type that adds one String field, ac, to the rc status from MojiBaseResp.
 */
package com.dradenix.airnut.net.entity;

public class ApplyActivationResp extends MojiBaseResp {
	public String ac;
}
