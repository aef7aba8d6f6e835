package com.dradenix.airnut.data.enumdata;

/** 对齐方式. 绘制时用的图片的对齐方式 */
public enum ALIGN_TYPE {
	/**
	 * Grouped by horizontal position (left, center, right), each with top, center and bottom.
	 */
	LEFT_TOP, // 左上
	LEFT_CENTER, // 左中
	LEFT_BOTTOM, // 左下
	CENTER_TOP, // 中上
	CENTER, // 中心
	CENTER_BOTTOM, // 中下
	RIGHT_TOP, // 右上
	RIGHT_CENTER, // 右中
	RIGHT_BOTTOM, // 右下

}
