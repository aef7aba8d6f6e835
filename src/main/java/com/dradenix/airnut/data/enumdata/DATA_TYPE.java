package com.dradenix.airnut.data.enumdata;

/**
 * 数据类型
 */
public enum DATA_TYPE {
	// 二氧化碳
	CO2,
	// pm2.5
	PM,
	// 温度
	TP,
	// 湿度
	HU,
	// 气压
	PR,
	//甲醛
	CH2O;
}
