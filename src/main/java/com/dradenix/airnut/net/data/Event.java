/*
 * Recent-event record with several short-named string fields and a list of EventItem detail
 * entries.
 */
package com.dradenix.airnut.net.data;

import java.util.List;

/**
 * 最近事件通用bean
 * 
 */
public class Event {
	// 结点名称
	public String ln;

	public String t;
	public String sg;
	public String dt;

	//开始时间
	public String bt;
	// 检测项目
	public List<EventItem> item;
	
    //消息的编码
    public String mc;
}
