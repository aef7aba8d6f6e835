package com.dradenix.airnut.eventbus;

/**
 * A push message arrived for the station with this id.
 */
public class PushMsgEvent
{
    public long mStationID;

    public PushMsgEvent(long stationId)
    {
        this.mStationID = stationId;
    }
}
