/*
 * Response type that adds one UpgradeResult field, upgrade_result, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.UpgradeResult;

public class UpgradeResp extends MojiBaseResp {
	public UpgradeResult upgrade_result;
}
