package com.dradenix.airnut.net.data;

/**
 * 枚举类 判断配置wifi网络来源
 */
public enum ConfigFrom {
	/**
	 * 重连网络
	 */
	RECONNECT,

	/**
	 * 第一次激活网络
	 */
	ACTIVATING
}
