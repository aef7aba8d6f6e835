/*
 * A separate base that holds a NutRespRC in place of RespRC and delegates ok() to it. A null rc
 * throws.
 */
package com.dradenix.airnut.net.entity;

public class NutBaseResp implements BaseResp {

	public NutRespRC rc;

	public boolean ok() {
		return rc.ok();
	}
}
