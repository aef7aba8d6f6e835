package com.dradenix.airnut.net.data;

/**
 * 内圈结点
 * 
 */
public class InnerStation {
	// 圈中结点标签
	public int ones;
	// 圈中结点id
	public int id;
}
