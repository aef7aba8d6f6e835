/*
 * Read-only view of a city: its name, numeric id and province name.
 */
package com.dradenix.airnut.citymanager.entity;

public interface ICityInfo {
    String getCityName();

    int getCityId();

    String getProvinceName();
}
