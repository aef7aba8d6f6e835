/*
 * One sensor group's state: update time, online flag, status fields, and a ParamDetail for each of
 * tp, hu, pm and co2.
 */
package com.dradenix.airnut.net.data;

public class TypeStation {
	public long dt; // /上一次更新数据的时间戳
	public String wt;
	public String desc;
	public int ln; // 在不在线
	public int et;
	public int sg;
	public String bt;
	public ParamDetail tp;
	public ParamDetail hu;
	public ParamDetail pm;
	public ParamDetail co2;


}
