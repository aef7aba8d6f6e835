/*
 * Gson target for a list reply. The data array becomes AirCleaner entries, each giving account,
 * MAC and nickname together with an AirCleanerData under clearData.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.net.entity.MojiBaseResp;

import java.util.List;

public class AirCleanerListRequestData extends MojiBaseResp {
	public List<AirCleaner> data;

    public class AirCleaner {
		public int aid;
		public String airnutAccount;
		public String hardwareMac;
		public String nickname;
		public AirCleanerData clearData;
	}
}
