package com.dradenix.airnut.data.enumdata;

/**
 * Detail kinds; unlike DATA_TYPE, there is no pressure entry.
 */
public enum DETAIL_INFO_TYPE {
	CO2, //CO2
	PM25, //PM2.5
	TEMP, //温度
	HUMITY, //湿度
	CH2O; //甲醛
}
