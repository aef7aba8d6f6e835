/*
 * Tapping the map clears any marker selection: the detail view is hidden, the info window is
 * closed, and the stored marker and position are set to null.
 */
package com.dradenix.airnut.control.aqi;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class MapClickListener implements AMap.OnMapClickListener {
    final AqiMapViewControl control;

    MapClickListener(final AqiMapViewControl control) {
        this.control = control;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (control.selectedMarker != null) {
            // The check is on detailControl, yet the code hides detailView; the two are expected
            // to exist together.
            if (control.detailControl != null) {
                control.detailView.setVisibility(View.GONE);
            }
            control.selectedMarker.hideInfoWindow();
            control.selectedMarker = null;
            control.selectedLatLng = null;
        }
    }
}
