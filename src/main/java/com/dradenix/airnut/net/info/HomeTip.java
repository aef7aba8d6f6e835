/*
 * Pair of strings, tips and desc, held in NutHomeNode's prompts list.
 */
package com.dradenix.airnut.net.info;

public class HomeTip {

	public String tips;
	public String desc;

}
