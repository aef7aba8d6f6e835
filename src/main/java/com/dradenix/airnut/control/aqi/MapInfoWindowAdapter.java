/*
 * Builds the marker info window for the map. getInfoWindow supplies the whole window, and
 * getInfoContents returns null.
 */
package com.dradenix.airnut.control.aqi;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.dradenix.airnut.R;

class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {

    final AqiMapViewControl control;

    MapInfoWindowAdapter(AqiMapViewControl control) {
        this.control = control;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // A new view is inflated on every call, and no parent is given, so nothing from a previous
        // window is reused.
        View infoContent = LayoutInflater.from(control.getContext()).inflate(R.layout.layout_custom_marker_window, null);
        TextView title = (TextView) infoContent.findViewById(R.id.map_window_title);
        final String titleStr = marker.getTitle();
        // A null or empty marker title hides the title view instead of showing blank text.
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        } else {
            title.setVisibility(View.GONE);
        }

        return infoContent;
    }
}
