/*
 * Carries one device's detection state for display: its id, device type, station name, a status
 * text and a status code.
 */
package com.dradenix.airnut.data;

public class DetectStatus {

	/**
	 * The values are not ordered by progress, so compare them for equality rather than by size.
	 */
	public static final  int DETECT_ING = 1;//正在检测
	public static final  int DETECT_FINISH = 0;//检测完成
	public static final  int DETECT_FAILURE = -1;//检测失败
	public static final  int DETECT_TIMEOUT = 2;//检测超时
	public static final  int DETECT_OFFLINE = 3;//空气鼻子处于离线状态
	
	public long id;//设备id
	public String stationName;//工作站名称
	public String statusString;//检测状态文字内容
	public int detectStatus;//检测状态(0:检测完成  -1:检测失败  1:正在检测  2:检测超时 ， 3:空气鼻子离线)
	public int deviceType;
	public DetectStatus(long stationId, int deviceType, String stationName,
			String statusString,int detectStatus) {
		super();
		this.id = stationId;
		this.deviceType = deviceType;
		this.stationName = stationName;
		this.statusString = statusString;
		this.detectStatus = detectStatus;
	}
	
}
