/*
 * Handles a marker tap. It shows the marker's info window, records the marker as selected, centers
 * the map on it, and fills the detail view with the data attached to it.
 */
package com.dradenix.airnut.control.aqi;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.dradenix.airnut.net.data.AqiMapData;

class MapMarkerClickListener implements AMap.OnMarkerClickListener {

    final AqiMapViewControl control;

    MapMarkerClickListener(final AqiMapViewControl control) {
        this.control = control;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        marker.showInfoWindow();
        control.selectedMarker = marker;
        control.selectedLatLng = marker.getPosition();
        control.animateToLocation(marker.getPosition(), control.zoomLevel);
        if (control.detailControl != null) {
            control.detailView.setVisibility(View.VISIBLE);
            // The cast means every marker the map shows must carry a ListBean as its object.
            control.detailControl
                    .setData((AqiMapData.DatasBean.InfosBean.ListBean) marker.getObject());
        }
        // Returning true marks the click as handled, so the map's default marker behavior is not
        // applied on top of this one.
        return true;
    }
}
