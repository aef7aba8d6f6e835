/*
 * Response with two int flags, each read through a helper that is true only when the flag equals
 * 1, so 0 or 2 both read as false.
 */
package com.dradenix.airnut.net.entity;

public class SmsCodeResp extends MojiBaseResp {
	public int is_binded;
	public int is_registered;

	public boolean mobileRegisted() {
		return 1 == is_registered;
	}

	public boolean mobileBinded() {
		return 1 == is_binded;
	}
}
