/*
 * Declares a one-constant Message enum and exposes text only through getText.
 */
package com.dradenix.airnut.eventbus;

public class UpdateViewEvent
{
    public enum Message
    {
        UPDATE_AIRNUT_LIST;
    }
    
    private String text;
    
    public String getText()
    {
        return text;
    }
}
