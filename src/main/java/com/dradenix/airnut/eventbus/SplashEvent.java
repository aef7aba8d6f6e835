/*
 * Carries an int type code, set at construction and read through getType.
 */
package com.dradenix.airnut.eventbus;

public class SplashEvent
{
    public SplashEvent(int type)
    {
        this.type = type;
    }
    
    private int type;

    public int getType()
    {
        return type;
    }
}
