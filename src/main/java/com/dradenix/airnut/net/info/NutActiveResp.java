/*
 * Activation reply: MojiBaseResp's rc plus one NutActiveInfo.
 */
package com.dradenix.airnut.net.info;

import com.dradenix.airnut.net.entity.MojiBaseResp;

public class NutActiveResp extends MojiBaseResp {
	public NutActiveInfo is;
}
