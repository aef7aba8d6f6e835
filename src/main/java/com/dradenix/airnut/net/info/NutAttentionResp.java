/*
 * Reply of NutAttentionRequest: rc plus the follow list of AttentionInfo entries.
 */
package com.dradenix.airnut.net.info;

import com.dradenix.airnut.net.entity.MojiBaseResp;

import java.util.List;

public class NutAttentionResp extends MojiBaseResp {
	public List<AttentionInfo> follow;
}
