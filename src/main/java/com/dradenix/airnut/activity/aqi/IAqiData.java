/*
 * Supplies an AQI reading and the time it refers to, as a long.
 */
package com.dradenix.airnut.activity.aqi;

public interface IAqiData {

    int getAqi();

    long getTime();
}
