package com.dradenix.airnut.eventbus;

/**
 * A station's new name, for the home screen showing that station.
 */
public class UpdateStationHomeNameEvent
{
    public String stationId;

    public String stationName;
}
