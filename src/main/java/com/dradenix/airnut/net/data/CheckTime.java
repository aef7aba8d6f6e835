/*
 * Plain holder of four time-related values, all kept as text and never parsed here.
 */
package com.dradenix.airnut.net.data;

public class CheckTime {
    public String night_time;
    public String night_start;
    public String night_length;
    public String time;
}
