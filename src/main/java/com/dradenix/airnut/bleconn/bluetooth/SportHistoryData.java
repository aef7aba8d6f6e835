/*
 * Holds one stored history entry, a timestamp value and its hex record strings, which
 * SportDataManager filters and uploads.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import java.util.List;

/**
 * <p>Title: 运动历史数据业务类</p>
 */
public class SportHistoryData {
    public long timestamp;
    public List<String> dataList;

    public SportHistoryData(long timestamp, List<String> dataList) {
        this.timestamp = timestamp;
        this.dataList = dataList;
    }
}
