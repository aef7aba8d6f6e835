/*
 * Reply of NutHomeRequest: rc plus the NutHomeNode list, result, which NutHomeRequest's parseJson
 * replaces with an empty list when the reply has none.
 */
package com.dradenix.airnut.net.info;

import com.dradenix.airnut.net.entity.MojiBaseResp;

import java.util.List;

public class NutHomeResp extends MojiBaseResp {
	
	public List<NutHomeNode> result;
	
}
