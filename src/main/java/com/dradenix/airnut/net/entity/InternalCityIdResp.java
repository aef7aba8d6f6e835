/*
 * Response with its own code, msg and WeatherCityId data fields, alongside the rc status inherited
 * from MojiBaseResp.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.WeatherCityId;

public class InternalCityIdResp extends MojiBaseResp {
	
	public Integer code;
	public String msg;
	public WeatherCityId data;
	
}
