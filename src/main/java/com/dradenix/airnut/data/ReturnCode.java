package com.dradenix.airnut.data;

//return code from back end server
public class ReturnCode {
    	//error code
    	public int c;
    
    	//error tip infos
    	public String p;
}
