/*
 * A result flag with short and long URL strings and an int type.
 */
package com.dradenix.airnut.net.data;

public class WeiboShortUrl {
	public boolean result;
	public String url_short;
	public String url_long;
	public int type;
}
