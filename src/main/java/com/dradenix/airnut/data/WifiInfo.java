/*
 * Holds a Wi-Fi network name and its password in public mutable fields.
 */
package com.dradenix.airnut.data;

public class WifiInfo {
	
	 /**
     * wifi名称
     */
    public String name;
    /**
     * wifi密码
     */
    public String pwd;
    
    
    public WifiInfo(String name, String pwd) {
		super();
		this.name = name;
		this.pwd = pwd;
	}

}
