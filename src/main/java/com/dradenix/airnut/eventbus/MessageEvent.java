/*
 * An event tagged with one TYPE constant, fixed at construction and read through getType. It has
 * no other fields, so the type is the only information it holds.
 */
package com.dradenix.airnut.eventbus;

public class MessageEvent
{
    public enum TYPE
    {
        MESSAGE_NUM_ENVELOPE, MESSAGE_NUM_MO_NEW_MESSAGE, MESSAGE_NUM_MALL, MESSAGE_NEW_VERSION, MESSAGE_NUM_NEW_FANS, MESSAGE_FORCAST_NEW_ALARM, MESSAGE_AIRNUT_NEW_ALARM,
        MESSAGE_TITLE_NEW_ALARM, MESSAGE_UPDATE_ALL, MESSAGE_NUM_AQI_COMMENT, MESSAGE_NUM_LIVEVIEW_COMMENT, MESSAGE_NUM_AIRNUT_TOTAL, MESSAGE_FRIEND_NEW_DYNAMIC,
        MESSAGE_NUM_MY, MESSAGE_NUM_AIRNUT_APPLY, MESSAGE_NUM_OWNER, MESSAGE_FEED_BACK;
    }
    
    private TYPE type;
    
    public MessageEvent(TYPE type)
    {
        this.type = type;
    }
    
    public TYPE getType()
    {
        return type;
    }
}
