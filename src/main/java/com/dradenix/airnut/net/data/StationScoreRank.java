/*
 * A serializable scoring result: an int score, an int timestamp, and indoor and outdoor rating
 * texts.
 */
package com.dradenix.airnut.net.data;

import java.io.Serializable;

public class StationScoreRank implements Serializable {
	public String icom;
	public int dt;
	public String desc;
	public String iresult;

	public String idetail;
	public String com;
	public String result;

	public String share;

	public int s;
	public String is;
	public String os;
	public String ocom;
	public String oresult;
}
