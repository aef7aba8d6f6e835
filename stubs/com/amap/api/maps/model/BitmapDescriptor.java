// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model): the image of a marker icon.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
