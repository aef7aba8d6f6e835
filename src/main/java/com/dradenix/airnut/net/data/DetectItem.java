package com.dradenix.airnut.net.data;

/**
 * 检测结果单项
 * 
 */
public class DetectItem {

	// 检测等级
	public String lv;

	// 测量的结果
	public String v;

	// 检测的项目名
	public String wn;
}
