/*
 * Device node held in NutHomeResp's result list, filled either by Gson or by NutHomeNodeUtil. Its
 * readings are in datas and its child nodes are in nodes.
 */
package com.dradenix.airnut.net.info;

import com.dradenix.airnut.data.NutAddress;

import java.util.List;

public class NutHomeNode implements Cloneable {

	public long id;
	public String mac;
	public String name;
	public long cityId;
	public int hardwareType;
	public String lat;
	public String lng;
	public String battery;
	public int visible;
	public String createTime;
	public int power;
	public int speed;
	public int charge = 0;
	public int isSelect = 0;
	public int isOffLine;
	public int lock;
	public HomeData datas;
	public List<HomeTip> prompts;
	public String devicePosition;
	public List<NutHomeNode> nodes;
	public String location;
	public NutAddress address;
	public boolean isBind;

	/**
	 * Object.clone makes a shallow copy, so datas, prompts, nodes and address stay shared with the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
