/*
 * Carries one CityInfo, assigned by the constructor and read from the public field.
 */
package com.dradenix.airnut.eventbus;

import com.dradenix.airnut.citymanager.entity.CityInfo;

public class DeleteCityEvent
{
    public CityInfo city;
    
    public DeleteCityEvent(CityInfo city)
    {
        this.city = city;
    }
}
