package com.dradenix.airnut.eventbus;

/**
 * Carries the id of a station to remove from the home station list.
 */
public class DeleteFromStationHomeListEvent
{
    public String stationId;

    public DeleteFromStationHomeListEvent(String stationId)
    {
        this.stationId = stationId;
    }
}
