/*
 * Image-loading listener that completes a map marker once its icon bitmap arrives. It keeps the
 * marker options and id given at construction and, on a successful load, hands them with the
 * bitmap to the fragment's addMarkerWithBitmap. The start, failure and cancel callbacks do
 * nothing, so a marker whose icon fails to load is never added through this listener.
 */
package com.dradenix.airnut.activity.main;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MarkerIconLoadingListener implements ImageLoadingListener {
    final MapViewMapFragment fragment;
    final MarkerOptions markerOptions;
    final long markerId;

    MarkerIconLoadingListener(MapViewMapFragment fragment, MarkerOptions markerOptions, long markerId) {
        this.fragment = fragment;
        this.markerOptions = markerOptions;
        this.markerId = markerId;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        fragment.addMarkerWithBitmap(markerOptions, markerId, loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
