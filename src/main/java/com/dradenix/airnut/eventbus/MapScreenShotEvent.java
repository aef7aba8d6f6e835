/*
 * Carries one android Bitmap by reference, so receivers share the same image object.
 */
package com.dradenix.airnut.eventbus;

import android.graphics.Bitmap;

public class MapScreenShotEvent
{
    public Bitmap bitmap;
    
    public MapScreenShotEvent(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
