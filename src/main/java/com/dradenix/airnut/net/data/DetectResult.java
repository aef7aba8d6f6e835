package com.dradenix.airnut.net.data;

/**
 * 检测结果
 * 
 */
public class DetectResult {

	/**
	 * 返回结果的状态码
	 */
	public int status;

	/**
	 * 测量任务的ID
	 */
	public long id;
}
