/*
 * Plain event with three strings set by the constructor and read by the receiver as public fields.
 */
package com.dradenix.airnut.eventbus;

/**
 * Asks the station home screen to share the shown station: its name, score and result text.
 */
public class StationShareEvent
{
    public String sn;

    public String is;

    public String iresult;

    public StationShareEvent(String sn, String is, String iresult)
    {
        this.sn = sn;
        this.is = is;
        this.iresult = iresult;
    }
}
