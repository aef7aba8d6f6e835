/*
 * Reacts when the map camera stops moving. Markers are reset only when the zoom changed. The new
 * zoom and center are stored, and a new map data request is made for the city at that center.
 */
package com.dradenix.airnut.control.aqi;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

 class MapCameraChangeListener implements AMap.OnCameraChangeListener {

    final AqiMapViewControl control;

     MapCameraChangeListener(final AqiMapViewControl control) {
        this.control = control;
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        if (control.zoomLevel != cameraPosition.zoom) {
            control.resetMarkers();
        }
        control.zoomLevel = cameraPosition.zoom;
        control.center = cameraPosition.target;
        // Clearing mapData makes MapSeekBarListener and MapRefreshHandler skip frame changes until
        // the new request delivers data.
        control.mapData = null;
        control.presenter.requestAqiMap(control.getData().city_id, control.center.latitude,
                control.center.longitude,
                control.zoomLevel);
    }
}
