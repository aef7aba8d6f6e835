/*
 * Result code whose ok() is true only when p equals OK, which is 0; c plays no part in the check.
 */
package com.dradenix.airnut.net.entity;

public class NutRespRC {
	public int p;
	public String c;

	public static final int OK = 0;

	public boolean ok() {
		return p == OK;
	}
}
