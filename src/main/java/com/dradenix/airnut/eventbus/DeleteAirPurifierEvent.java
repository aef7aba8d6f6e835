/*
 * Carries one NutHomeNode, assigned by the constructor and read from the public field.
 */
package com.dradenix.airnut.eventbus;

import com.dradenix.airnut.net.info.NutHomeNode;

public class DeleteAirPurifierEvent
{
    public NutHomeNode node;
    
    public DeleteAirPurifierEvent(NutHomeNode node)
    {
        this.node = node;
    }
}
