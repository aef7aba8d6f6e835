/*
 * Bus message naming, by ID, a station for the home list.
 */
package com.dradenix.airnut.eventbus;

public class InsertIntoStationHomeListEvent {
    public String stationId;

    public InsertIntoStationHomeListEvent(String stationId) {
        this.stationId = stationId;
    }


}
