/*
 * Sensor snapshot inside NutHomeNode that pairs each reading with its level and desc.
 * NutHomeNodeUtil fills detectTime in epoch milliseconds.
 */
package com.dradenix.airnut.net.info;

public class HomeData {

	public double temp;
	public String tempDesc;
	public int tempLevel;
	public double humidity;
	public String humidityDesc;
	public int humidityLevel;
	public int voc;
	public double pm25;
	public double hcho;
	public int hchoLevel;
	public String hchoDesc;
	public double co2;
	public int co2Level;
	public String co2Desc;
	public int pm25Level;
	public String pm25Desc;
	public long detectTime;

}
