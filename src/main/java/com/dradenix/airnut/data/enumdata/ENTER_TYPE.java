package com.dradenix.airnut.data.enumdata;

/**
 * 进入的方式。我的 or 发现的
 *
 */
public enum ENTER_TYPE {
	/**
	 * OTHER_IN is the non-"my" entry path; MY_IN is the user's own.
	 */
	OTHER_IN,
	MY_IN ;
}
