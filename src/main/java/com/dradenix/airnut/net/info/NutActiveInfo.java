/*
 * Holds the int fields id and ones that come back inside NutActiveResp.
 */
package com.dradenix.airnut.net.info;

public class NutActiveInfo {

	public int id;
	public int ones;
	
}
