// Stand-in for AMap search's PoiItem (com.amap.api.services.core): one place found by a search.
package com.amap.api.services.core;

public class PoiItem {

    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String cityName;
    private final String adName;

    public PoiItem(String poiId, LatLonPoint point, String title, String cityName, String adName) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.cityName = cityName;
        this.adName = adName;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getCityName() {
        return cityName;
    }

    /** Name of the district the place lies in. */
    public String getAdName() {
        return adName;
    }
}
