/*
 * Carries an account string, set once by the constructor and kept public.
 */
package com.dradenix.airnut.eventbus;

public class GagCancelEvent
{
    public String account;
    
    public GagCancelEvent(String account)
    {
        this.account = account;
    }
}
