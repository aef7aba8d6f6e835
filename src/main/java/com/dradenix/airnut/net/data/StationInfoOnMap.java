/*
 * Map marker data for a station, whose equality depends only on stationId.
 */
package com.dradenix.airnut.net.data;

public class StationInfoOnMap {
    public String customLogo;
    public Integer type;
    public long stationId;
    public int nodeNum; // 同一个站点的设备个数
    public String address;
    public int isCustom; // 是否形象站
    public int hardwareType; // 硬件类型
    public String name; // 站点名称
    public Double lng;
    public Double lat;

    /**
     * Compares only stationId. Two positive ids must match. Any two non-positive ids count as
     * equal, so 0 equals -1, but 0 never equals 5.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a plain StationInfoOnMap.
        if (o == null || getClass() != o.getClass()) return false;
        StationInfoOnMap nearStation = (StationInfoOnMap) o;
        // 没有有效 stationId 的两项视为相等
        boolean isEqual = stationId > 0 ? stationId == nearStation.stationId : nearStation.stationId <= 0;
        return isEqual;
    }

}
