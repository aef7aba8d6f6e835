/*
 * Carries one CityInfo, set at construction and read from the public field.
 */
package com.dradenix.airnut.eventbus;

import com.dradenix.airnut.citymanager.entity.CityInfo;

public class AddCityEvent
{
    public CityInfo city;
    
    public AddCityEvent(CityInfo city)
    {
        this.city = city;
    }
}
