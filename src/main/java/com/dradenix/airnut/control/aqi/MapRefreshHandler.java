/*
 * Drives map playback through repeated delayed messages with what 500. Each message advances
 * control.index, shows the frame and schedules the next one 600 ms later, until the index reaches
 * a stop point. The no-argument Handler constructor binds to the creating thread's Looper, so it
 * has to be built on a thread that has one.
 */
package com.dradenix.airnut.control.aqi;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.util.AqiValueProvider;

class MapRefreshHandler extends Handler {

    final AqiMapViewControl control;

    MapRefreshHandler(final AqiMapViewControl control) {
        this.control = control;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 500:
                if (control.mapData != null && control.mapData.datas != null && control.dayIndex < control.mapData.datas.size()
                        && !control.mapData.datas.get(control.dayIndex).infos.isEmpty()) {
                    // The index wraps around. With 24 frames, index 23 becomes (23+1) % 24 = 0.
                    control.index = (control.index + 1) % control.mapData.datas.get(control.dayIndex).infos
                            .size();
                }
                // This runs even when the guard above failed; the index is then unchanged and the
                // same frame is shown again.
                control.showNextFrame();
                if (control.type == AqiValueProvider.TYPE.AQI) {
                    // For AQI, playback stops at half the seek bar maximum; for other types it
                    // stops at the full maximum. Example: with a max of 48, AQI stops at index 24.
                    if (control.index == control.progressSeekBar.getMax() / 2) {
                        control.stopPlay();
                    } else {
                        sendEmptyMessageDelayed(500, 600);
                    }
                } else {
                    if (control.index == control.progressSeekBar.getMax()) {
                        control.stopPlay();
                    } else {
                        sendEmptyMessageDelayed(500, 600);
                    }
                }

                break;
            default:
                break;
        }
    }
}
