/*
 * Converts air-cleaner data into a NutHomeNode from one of two sources. The first is an
 * AirCleanerData record whose fields arrive as strings and must be parsed. The second is an
 * AirPurifier_Mx object, read through its status and sensor getters. Only the record path sets
 * descriptions, the PM2.5 level, detect time, name, mac, hardware type and the configured location
 * and address.
 */
package com.dradenix.airnut.net.info;

import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.net.data.AirCleanerData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class NutHomeNodeUtil {
	
	/**
	 * Throws NumberFormatException if aid, cityid, temp, humidity or pm25 is not numeric, and
	 * NullPointerException if temp, humidity or pm25 is null.
	 */
	public static NutHomeNode getNutHomeNode(AirCleanerData data){
		NutHomeNode node = new NutHomeNode();
		node.id = Long.parseLong(data.aid);
		node.cityId = Long.parseLong(data.cityid);
		node.isOffLine = data.offline;
		node.power = data.power;
		node.speed = data.speed;
		node.lock = data.lock;
		HomeData homeData = new HomeData();
		homeData.temp = Double.parseDouble(data.temp);
		homeData.tempDesc = NutUtils.getTempLevel(homeData.temp).desc;
		homeData.humidity = Double.parseDouble(data.humidity);
		homeData.humidityDesc = NutUtils.getHumLevel(homeData.humidity).desc;
		homeData.voc = data.voc;
		homeData.pm25 = Double.parseDouble(data.pm25);
		// The PM2.5 level and desc come from two separate getPM25Level lookups on the same value.
		// Temp and humidity get only a desc, so their levels stay 0.
		homeData.pm25Level = NutUtils.getPM25Level(homeData.pm25).level;
		homeData.pm25Desc = NutUtils.getPM25Level(homeData.pm25).desc;
        // The time must match yyyy-MM-dd HH:mm:ss. If parsing fails, the stack trace is printed
        // and detectTime stays 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            homeData.detectTime = sdf.parse(data.time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
		node.datas = homeData;
		node.lat = data.lat;
		node.lng = data.lng;
		
		node.hardwareType = DeviceType.AIR_CLEANER.getValue();
		node.name = data.name;
		node.mac = data.mac;
		node.location = Gl.getConfigLocation();
		// The address is set only when one is configured; otherwise it keeps its null default.
		if (Gl.getConfigAddress() != null) {
			node.address = Gl.getConfigAddress();
		}
		return node;
	}
	public static NutHomeNode getNutHomeNode(AirPurifier_Mx airPurifier_mx,long stationId,long cityId,String latitude,String longitude){
		NutHomeNode nutHomeNode = new NutHomeNode();
		nutHomeNode.id = stationId;
		nutHomeNode.cityId = cityId;
		// Booleans become 1 or 0; for example, an offline device gives isOffLine 1.
		nutHomeNode.isOffLine = airPurifier_mx.isOffline() == true ? 1 : 0;
		nutHomeNode.power = airPurifier_mx.getAirStatus().isPowerOn() == true ? 1 : 0;
		nutHomeNode.speed = airPurifier_mx.getAirStatus().getSpeed();
		nutHomeNode.lock = airPurifier_mx.getAirStatus().isLocked() == true ? 1:0;
		HomeData homeData = new HomeData();
		homeData.temp = airPurifier_mx.getSensor().getTemperature();
		homeData.humidity = airPurifier_mx.getSensor().getHumidity();
		homeData.voc = airPurifier_mx.getSensor().getVoc();
		homeData.pm25 = airPurifier_mx.getSensor().getPm25();
		nutHomeNode.lat = latitude;
		nutHomeNode.lng = longitude;
		nutHomeNode.datas = homeData;
		return nutHomeNode;
	}
}
