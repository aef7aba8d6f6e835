/*
 * Bus message; a true mAdd means the station list size grows.
 */
package com.dradenix.airnut.eventbus;

public class ChangeStationListSizeEvent {
    public boolean mAdd = false;     //默认为减一

    public ChangeStationListSizeEvent(boolean ad) {
        mAdd = ad;
    }
}
