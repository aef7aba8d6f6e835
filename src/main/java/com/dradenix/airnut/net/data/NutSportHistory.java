/*
 * Pairs a long id with a string payload, both set by the constructor.
 */
package com.dradenix.airnut.net.data;

public class NutSportHistory {
	public long id;
	public String datas;

	public NutSportHistory(long id, String datas) {
		super();
		this.id = id;
		this.datas = datas;
	}
}
