package com.dradenix.airnut.data;

/**
 * A plain holder. Any field may be null, since none is initialised.
 */
public class NutAddress {
	
	/** 省*/
	public String province;
	/** 市*/
	public String city;
	/** 区*/
	public String district;
	/** 街道*/
	public String street;
	/** 门牌号*/
	public String streetNumber;

}
