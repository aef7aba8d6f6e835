/*
 * Carries a follow-state update in one of several shapes: a numeric node id, a String station id,
 * an ACTION_FROM source, or a node id with a follow flag. Each constructor sets only its own
 * fields. The rest stay at zero, null or false, so receivers must check which field was filled.
 */
package com.dradenix.airnut.eventbus;

public class UpdateFollowStateEvent
{
    public enum ACTION_FROM
    {
        MAP_SWITCH, SHOW_ATTENTION, SHOW_MAP;
    }
    
    public long nodeId;

    /**
     * Set only by the String constructor, which the sliding-menu screens use.
     */
    public String stationId;
    
    public boolean follow;
    
    public ACTION_FROM action;
    
    public UpdateFollowStateEvent()
    {
        
    }
    
    public UpdateFollowStateEvent(long nodeId)
    {
        this.nodeId = nodeId;
    }
    
    public UpdateFollowStateEvent(String stationId)
    {
        this.stationId = stationId;
    }
    
    public UpdateFollowStateEvent(ACTION_FROM action)
    {
        this.action = action;
    }
    
    public UpdateFollowStateEvent(long nodeId, boolean follow)
    {
        this.nodeId = nodeId;
        this.follow = follow;
    }
}
