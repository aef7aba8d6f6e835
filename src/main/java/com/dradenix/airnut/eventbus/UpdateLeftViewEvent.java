/*
 * Carries two booleans, leftOpen and rightOpen, both set together by the constructor.
 */
package com.dradenix.airnut.eventbus;

public class UpdateLeftViewEvent
{
    public boolean leftOpen, rightOpen;
    
    public UpdateLeftViewEvent(boolean leftOpen, boolean rightOpen)
    {
        this.leftOpen = leftOpen;
        this.rightOpen = rightOpen;
    }
}
