/*
 * Groups one DetailData each for co2, hcho, temp, pm25 and humidity.
 */
package com.dradenix.airnut.net.data;

public class StationDetailData {
	public DetailData co2;
	public DetailData hcho;
	public DetailData temp;
	public DetailData pm25;
	public DetailData humidity;

}
