/*
 * Carries a single boolean, open, set once by the constructor.
 */
package com.dradenix.airnut.eventbus;

public class DrawerChangeEvent
{
    public boolean open;
    
    public DrawerChangeEvent(boolean open)
    {
        this.open = open;
    }
}
