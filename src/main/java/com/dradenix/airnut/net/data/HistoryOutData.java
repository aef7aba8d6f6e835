package com.dradenix.airnut.net.data;

import com.dradenix.airnut.data.ReturnCode;

import java.util.List;

public class HistoryOutData {
    	//return code
    	public ReturnCode rc;
    	//last update time from server
    	public String lut;
    	//history out list
    	public List<HistoryOutItem> os;
    	
    	/**
    	 * Max and min per measure as strings, matching the pm, tp, hu and pr fields of the items.
    	 */
    	public String pmmax;
    	public String pmmin;
    	public String tpmax;
    	public String tpmin;
    	public String humax;
    	public String humin;
    	public String prmax;
    	public String prmin;
}
