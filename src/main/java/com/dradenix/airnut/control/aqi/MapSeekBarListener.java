/*
 * Moves the map to the frame the seek bar points at, for the current day. The marker refresh is
 * skipped when no data is loaded or the progress is past the last frame.
 */
package com.dradenix.airnut.control.aqi;

import android.widget.SeekBar;

class MapSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AqiMapViewControl control;

    MapSeekBarListener(final AqiMapViewControl control) {
        this.control = control;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // fromUser is not checked, so progress set by code also refreshes the markers. With 24
        // frames, progress 0 to 23 is used and 24 or more returns early.
        if (control.mapData == null || control.mapData.datas == null || control.dayIndex >= control
                .mapData.datas.size() || progress >= control.mapData.datas.get(control.dayIndex).infos
                .size()) {
            return;
        }
        control.index = progress;
        // The count is the highest frame index, frames minus 1, so with 24 frames it is 23.
        control.seekLayout.setCount(control.mapData.datas.get(control.dayIndex).infos.size() - 1);
        control.seekLayout.setIndex(control.index);
        control
                .refreshMarkers(control.mapData.datas.get(control.dayIndex).infos.get(control.index));
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

    }
}
