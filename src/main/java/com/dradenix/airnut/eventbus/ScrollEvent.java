/*
 * Carries an x and a y scroll value; the order of assignment in the constructor does not matter.
 */
package com.dradenix.airnut.eventbus;

public class ScrollEvent
{
    public int scrollX, scrollY;
    
    public ScrollEvent(int scrollX, int scrollY)
    {
        this.scrollY = scrollY;
        this.scrollX = scrollX;
    }
}
