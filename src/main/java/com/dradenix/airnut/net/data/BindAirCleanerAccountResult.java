/*
 * Reply to the bind request: the base response fields plus the aid string filled by Gson.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.net.entity.MojiBaseResp;

public class BindAirCleanerAccountResult extends MojiBaseResp {

	public String aid;
}
