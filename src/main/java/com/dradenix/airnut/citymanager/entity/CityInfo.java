/*
 * Plain serializable record for one saved city, where id -99 marks the city found by location,
 * which carries a separate real id.
 */
package com.dradenix.airnut.citymanager.entity;

import java.io.Serializable;

public class CityInfo implements ICityInfo, Serializable {

    private static final long serialVersionUID = 1L;

    public int mCityId;// 城市id
    public int mIndex;

    public String mCityName;
    public String mStreetName;

    public double mLatitude;// 纬度
    public double mLongitude;// 经度

    private int mRealCityId;

    public CityInfo() {
    }

    @Override
    public String getCityName() {
        return mCityName;
    }

    @Override
    public int getCityId() {
        return mCityId;
    }

    /**
     * Always returns an empty string; no province is stored.
     */
    @Override
    public String getProvinceName() {
        return "";
    }

    // 定位城市(id为-99)返回真实的城市id
    public int getRealCityId() {
        // For id -99 this returns the stored real id, otherwise the city's own id, e.g. id 5 gives
        // 5 whatever was set.
        if (mCityId == -99) {
            return mRealCityId;
        } else {
            return mCityId;
        }
    }

    public void setRealCityId(int realCityId) {
        mRealCityId = realCityId;
    }

    public boolean isLocation() {
        return mCityId == -99;
    }
}
