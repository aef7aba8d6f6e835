/*
 * Response carrying a HistoryHouseData list and a String lut, with double min and max pairs for
 * tp, hu, pm, hcho and co2, on top of MojiBaseResp's rc.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.HistoryHouseData;

import java.util.List;

public class HistoryHouseDataResp extends MojiBaseResp {
	
	public List<HistoryHouseData> is;
	
		public String lut;
		public double tpmin;
		public double tpmax;
		public double humin;
		public double humax;
		public double pmmin;
		public double pmmax;
		public double hchomin;
		public double hchomax;
		public double co2min;
		public double co2max;
}
