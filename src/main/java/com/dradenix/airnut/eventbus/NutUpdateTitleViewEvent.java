/*
 * Carries one NutHomeNode reference, set by the constructor and read from the public field.
 */
package com.dradenix.airnut.eventbus;

import com.dradenix.airnut.net.info.NutHomeNode;

public class NutUpdateTitleViewEvent
{
    public NutHomeNode node;
    
    public NutUpdateTitleViewEvent(NutHomeNode node)
    {
        this.node = node;
    }
}
