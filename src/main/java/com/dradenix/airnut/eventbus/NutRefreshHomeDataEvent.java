/*
 * Carries an optional node id; the no-argument constructor leaves nodeId at zero.
 */
package com.dradenix.airnut.eventbus;

public class NutRefreshHomeDataEvent
{
    public long nodeId;
    
    public NutRefreshHomeDataEvent()
    {
        
    }
    
    public NutRefreshHomeDataEvent(long nodeId)
    {
        this.nodeId = nodeId;
    }
}
