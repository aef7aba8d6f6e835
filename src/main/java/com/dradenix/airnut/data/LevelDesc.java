/*
 * Pairs a numeric level with its description text.
 */
package com.dradenix.airnut.data;

public class LevelDesc {

	public String desc;
	public int level;

	public LevelDesc(int level, String desc) {
		this.level = level;
		this.desc = desc;
	}

}
