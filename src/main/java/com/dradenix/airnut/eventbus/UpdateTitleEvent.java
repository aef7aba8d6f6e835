/*
 * Carries one title string, stored in a private field by the constructor.
 */
package com.dradenix.airnut.eventbus;

public class UpdateTitleEvent
{
    private String title;
    
    public UpdateTitleEvent(String title)
    {
        this.title = title;
    }
}
