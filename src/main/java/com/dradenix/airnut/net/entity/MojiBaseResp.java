/*
 * Shared base that holds the rc status; ok() delegates to rc, and each subclass inherits
 * Serializable.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.kernel.RespRC;

import java.io.Serializable;

public class MojiBaseResp implements BaseResp, Serializable {

	private static final long serialVersionUID = 1L;

	public RespRC rc;

	/**
	 * If rc is null, this throws NullPointerException.
	 */
	public boolean ok() {
		return rc.ok();
	}

	@Override
	public String toString() {
		return "MojiBaseResp{" +
				"rc=" + rc +
				'}';
	}
}
