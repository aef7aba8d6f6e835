/*
 * A serializable image descriptor: a source string, width, height and two callback strings, with
 * each string starting empty. toString shows the fields only when MojiLog reports debug mode and
 * otherwise returns Object's default text.
 */
package com.dradenix.airnut.net.data.day15hour24;

import com.dradenix.airnut.util.log.MojiLog;

import java.io.Serializable;

public class Image implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mImage = "";
	public int mWidth;
	public int mHeight;
	public String mCallback = "";
	/**
	 * Like mImage and mCallback, it starts empty rather than null, so string use before assignment
	 * needs no null check.
	 */
	public String mCallbackClose = "";

	@Override
	public String toString() {
		if (MojiLog.isDebug()) {
			return "Image{" +
					"mImage='" + mImage + '\'' +
					", mWidth=" + mWidth +
					", mHeight=" + mHeight +
					", mCallback='" + mCallback + '\'' +
					", mCallbackClose='" + mCallbackClose + '\'' +
					'}';
		} else {
			return super.toString();
		}
	}
}
