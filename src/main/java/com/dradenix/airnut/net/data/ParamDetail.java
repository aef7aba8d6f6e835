/*
 * Holds one parameter's int wn plus its string lv and v.
 */
package com.dradenix.airnut.net.data;

public class ParamDetail {
    public int wn;
    public String lv;
    public String v;
}
