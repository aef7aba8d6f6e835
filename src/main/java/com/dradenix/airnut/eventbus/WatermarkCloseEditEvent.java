/*
 * Carries one WatermarkView reference, set by the constructor and exposed as a public field.
 */
package com.dradenix.airnut.eventbus;

import com.dradenix.airnut.view.WatermarkView;

public class WatermarkCloseEditEvent
{
    public WatermarkView watermark;
    
    public WatermarkCloseEditEvent(WatermarkView watermark)
    {
        this.watermark = watermark;
    }
}
