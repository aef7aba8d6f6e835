/*
 * Carries a View reference, set by the constructor and exposed as a public field.
 */
package com.dradenix.airnut.eventbus;

import android.view.View;

public class SwipeLayoutDragEvent
{
    public View view;
    
    public SwipeLayoutDragEvent(View view)
    {
        this.view = view;
    }
    
}
