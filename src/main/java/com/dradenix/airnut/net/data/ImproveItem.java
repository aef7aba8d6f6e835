package com.dradenix.airnut.net.data;

/**
 * 改善建议项目
 * 
 */
public class ImproveItem {
	// 简要标题
	public String title;
	// 详细内容
	public String desc;
	//小图标
	public int icon ;
}
