/*
 * Serializes each event with toServerString and forwards that text to MojiLogUtil.onEvent.
 */
package com.dradenix.airnut.event;

import com.dradenix.airnut.util.log.MojiLogUtil;

class EventServerHelper implements EventHelper {
    @Override
    public void onEvent(EventEntity event) {
        String info = event.toServerString();
        MojiLogUtil.getInstance().onEvent(info);
    }
}
