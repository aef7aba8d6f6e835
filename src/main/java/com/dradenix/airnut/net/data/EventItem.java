/*
 * One detected entry inside an Event, with its type, value and level strings.
 */
package com.dradenix.airnut.net.data;

/**
 * 事件项目
 * 
 */
public class EventItem {
	public String ln;
	public String type;
	// 检测到的内容
	public String v;
	// 检测到的等级
	public String lv;
}
