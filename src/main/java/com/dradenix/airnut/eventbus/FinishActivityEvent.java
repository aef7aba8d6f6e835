/*
 * Carries one of two EventMessage constants, stored in a private field by the constructor.
 */
package com.dradenix.airnut.eventbus;

public class FinishActivityEvent
{
    public enum EventMessage
    {
        FINISH_ACTIVITY,
        FINISH_MAINAIRINFOACTIVITY;
    }
    
    private EventMessage message;
    
    public FinishActivityEvent(EventMessage message)
    {
        this.message = message;
    }
}
