/*
 * Entry of NutAttentionResp's follow list, holding user and station fields, coordinates, three
 * AttentionInfoValue readings, and an int value that stays -1 until something assigns it.
 */
package com.dradenix.airnut.net.info;

public class AttentionInfo {
	public long snsId;
	public String nickName;
	public String faceUrl;
	public long id;
	public int hardwareType;
	public String name;
	public double lat;
	public double lng;
	public String desc;
	public String level;
	public String location;
	public int value = -1;
	public AttentionInfoValue co2;
	public AttentionInfoValue hcho;
	public AttentionInfoValue pm25;
}
