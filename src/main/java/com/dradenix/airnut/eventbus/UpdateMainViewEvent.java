/*
 * Bus message carrying a station's name and ID for the main view.
 */
package com.dradenix.airnut.eventbus;

public class UpdateMainViewEvent {

    public String mStationName;
    public String mStationID;

    public UpdateMainViewEvent(String name, String id) {
        mStationName = name;
        mStationID = id;
    }
}
