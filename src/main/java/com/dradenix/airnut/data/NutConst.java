/*
 * Holds selection and display mode codes for devices, maps and data types, plus two mutable
 * statics shared by every reader.
 */
package com.dradenix.airnut.data;

/**
 * 空气果控制
 */
public class NutConst {
	
	/**
	 * Static, so one selection is shared process-wide until it is reassigned; it starts at -1.
	 */
	public static long selectNodeId = -1; 

	/**
	 * Starts at -1, which is neither SHOW_MAP_MAIN nor SHOW_MAP_ATTENTION.
	 */
	public static int showMapAttention = -1;
	/**
	 * 空气果选择
	 */
	/** 什么果都未选中*/
	public static final int NUT_NOT_SELECTED = 0;
	/** 主机被选中*/
	public static final int NUT_HOST_SELECTED = 1;
	/** 主机子机节点被选中*/
	public static final int NUT_HOST_NODE_SELECTED = 2;
	/** 子机节点被选中*/
	public static final int NUT_NODE_SELECTED = 3;

	/**
	 * 显示当前的地图的类型
	 */
	/** 是从主页点击前往设备进入地图的*/
	public static final int SHOW_MAP_MAIN = 1;
	
	/** 是从关注的City 点击前往设备进入地图或者历史记录的*/
	public static final int SHOW_MAP_ATTENTION = 2;
	
	 /**数据展示类型*/
    public final static int DATA_ALL_SHOW = 0;
    /** CO2*/
    public final static int DATA_CO2_SHOW = 1;
    /** PM 2.5*/
    public final static int DATA_PM25_SHOW = 2;
    /** 温度*/
    public final static int DATA_TEMP_SHOW = 3;
    /** 湿度*/
    public final static int DATA_HUM_SHOW = 4;
    /** 压强*/
    public final static int DATA_PRESS_SHOW = 5;
    /** HCHO*/
    public final static int DATA_HCHO_SHOW = 6;
}
