/*
 * An event whose meaning comes from one EventMessage constant, with an optional String extra for
 * details. The message is fixed at construction and read through getMessage. The extra stays null
 * unless the two-argument constructor sets it.
 */
package com.dradenix.airnut.eventbus;

public class ChangeEvent
{
    public enum EventMessage
    {
        UPDATE_UI,
        FINISH_ACTIVITY,
        POINT_CHANGED,
        STATION_LIST_UPDATED,
        LOAD_HISTOEY_DATA,
        LOGIN,
        LOGOUT,
        CHANGE_BACKGROUND,
        UPDATE_NICK_FACE,
        UPDATE_AVATAR,
        UPDATE_NICKNAME,
        SWITCH_MAP_VIEW,
        CLEAR_CACHE_DATA,
        UPDATE_MAP_MENU,
        FINISH_FASTER_ENTRY_ACTIVITY,
        FINISH_CAMERA_ACTIVITY,
        UPDATE_AIRNUT_LIST,
        UPDATE_ALBUM_PREVIEW,
        FINISH_MANAGE_MORE_ACTIVITY,
        FINISH_OFFLINE_ACTIVITY,
        FINISH_AIRNUT_ADD;
    }
    
    public EventMessage getMessage()
    {
        return message;
    }
    
    private EventMessage message;
    /**
     * Public and mutable, unlike message; it is null after the one-argument constructor.
     */
    public String extra;
    
    public ChangeEvent(EventMessage message)
    {
        this.message = message;
    }
    
    public ChangeEvent(EventMessage message, String extra)
    {
        this.message = message;
        this.extra = extra;
    }
}
