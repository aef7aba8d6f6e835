package com.dradenix.airnut.data.enumdata;

/**
 * 环境等级.
 */
public enum ENV_LEVEL {
	/**
	 * Ordered best to worst, so ordinal() grows as conditions worsen.
	 */
	GOOD, // 好
	POOR, // 差
	WORST,// 最差
}
