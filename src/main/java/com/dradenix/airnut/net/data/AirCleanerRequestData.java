/*
 * Gson target for a reply whose data object is a single air cleaner record.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.net.entity.MojiBaseResp;

public class AirCleanerRequestData extends MojiBaseResp {
	public AirCleanerData data;

}
