/*
 * Receives image loader events for the map detail fragment's custom logo. The loaded bitmap is set
 * on customLogoView. Start and failure only write an error-level log entry, and cancellation is
 * ignored.
 */
package com.dradenix.airnut.activity.main;

import android.graphics.Bitmap;
import android.view.View;

import com.dradenix.airnut.util.log.MojiLog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MapImageLoadingListener implements ImageLoadingListener {

    final MapViewAirNutDetailFragment fragment;

    MapImageLoadingListener(MapViewAirNutDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        MojiLog.error("MapViewAirNutDetailFragment", " stationDetailResp");
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        MojiLog.error("MapViewAirNutDetailFragment", " stationDetailResp");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The view passed in is ignored: the bitmap always goes into the fragment's
        // customLogoView.
        fragment.customLogoView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
