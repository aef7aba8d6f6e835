/*
 * Carries one AqiInfo, set at construction and exposed as a public field.
 */
package com.dradenix.airnut.eventbus;

import com.dradenix.airnut.net.data.AqiInfo;

public class AqiInfoUpdateEvent
{
    public AqiInfo aqiInfo;
    
    public AqiInfoUpdateEvent(AqiInfo aqiInfo)
    {
        this.aqiInfo = aqiInfo;
    }
}
