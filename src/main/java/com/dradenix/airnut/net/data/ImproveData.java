/*
 * Improvement advice grouped into three lists of ImproveItem entries, one of them tips.
 */
package com.dradenix.airnut.net.data;

import java.util.List;

/**
 * 改善建议
 * 
 */
public class ImproveData {

	public List<ImproveItem> pbs;
	
	public List<ImproveItem> slt;
	
	// 小贴士
	public List<ImproveItem> tips;
}
