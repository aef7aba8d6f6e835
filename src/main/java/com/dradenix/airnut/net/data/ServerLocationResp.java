/*
 * A response extending MojiBaseResp that carries one city's id and name.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.net.entity.MojiBaseResp;

public class ServerLocationResp extends MojiBaseResp {
	public CityEntity result;
	
	/**
	 * Not static, so building one directly needs an enclosing ServerLocationResp instance.
	 */
	public class CityEntity{
		public int city_id;
		public String city_name;
	}
}
