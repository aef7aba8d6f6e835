package com.dradenix.airnut.eventbus;

import com.dradenix.airnut.citymanager.entity.CityInfo;

/**
 * Carries one CityInfo, set at construction and read directly from the public field.
 */
public class CityItemClickEvent
{
    public CityInfo city;
    
    public CityItemClickEvent(CityInfo city)
    {
        this.city = city;
    }
}
