// Stand-in for AMap's Tip (com.amap.api.services.help): one suggestion for typed text.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

    private String poiId;
    private String name;
    private String district;
    private String adcode;
    private LatLonPoint point;

    public Tip() {
    }

    public void setID(String id) {
        this.poiId = id;
    }

    public String getPoiID() {
        return poiId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setPostion(LatLonPoint point) {
        this.point = point;
    }

    /** Where the place is; null for a suggestion that is only a search word. */
    public LatLonPoint getPoint() {
        return point;
    }

    @Override
    public String toString() {
        return "name:" + name + " district:" + district + " adcode:" + adcode;
    }
}
