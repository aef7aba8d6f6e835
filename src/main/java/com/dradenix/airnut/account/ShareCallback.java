/*
 * One-method callback that reports whether a share succeeded.
 */
package com.dradenix.airnut.account;

public interface ShareCallback {
	void onResult(boolean success);
}
