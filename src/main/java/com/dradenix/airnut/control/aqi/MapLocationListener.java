/*
 * Handles the device location result for the map. On success it stores the user position, moves
 * the camera there and adds a current-position marker.
 */
package com.dradenix.airnut.control.aqi;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dradenix.airnut.R;
import com.dradenix.airnut.location.AMapLocationResultListener;

class MapLocationListener implements AMapLocationResultListener {

    final AqiMapViewControl control;

    MapLocationListener(final AqiMapViewControl control) {
        this.control = control;
    }

    @Override
    public void onLocationResult(final AMapLocation location) {
        // A null result or a non-zero error code is ignored; the camera and the markers stay as
        // they are.
        if (null != location && location.getErrorCode() == 0) {
            control.userLatLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // moveCamera jumps straight to the point without animating. It keeps the current
            // zoomLevel, so only the center changes.
            control.aMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(control.userLatLng, control.zoomLevel));

            // An anchor of 0.5, 0.5 centers the icon on the user's coordinates rather than placing
            // its bottom edge there.
            control.locationMarkerOptions = new MarkerOptions().position(control.userLatLng)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.nut_aqi_current_position));
            control.aMap.addMarker(control.locationMarkerOptions);
        }
    }
}
