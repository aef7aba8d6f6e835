/*
 * Message object wrapping one NutHomeNode that holds the monitoring data received.
 */
package com.dradenix.airnut.bleconn.event;

import com.dradenix.airnut.net.info.NutHomeNode;

/**
 * 监测数据event
 */
public class SportDataEvent {

    public NutHomeNode homeNode;

    public SportDataEvent(NutHomeNode homeNode) {
        this.homeNode = homeNode;
    }
}
