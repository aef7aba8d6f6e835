package com.dradenix.airnut.eventbus;

/**
 * The station whose home screen should reload.
 */
public class UpdateStationHomeEvent
{
    public String stationId;
}
