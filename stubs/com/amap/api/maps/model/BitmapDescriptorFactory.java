// Stand-in for AMap's BitmapDescriptorFactory (com.amap.api.maps.model): turns a resource, a view
// or a bitmap into a marker icon. Resources are read through the context of the last map view
// created, as the real SDK reads them through the context it was initialised with.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BitmapDescriptorFactory {

    private static final int DEFAULT_ICON_DP = 24;

    private static Context appContext;

    private BitmapDescriptorFactory() {
    }

    /** Called by the map view; the context whose resources fromResource reads. */
    public static void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static BitmapDescriptor fromResource(int resId) {
        if (appContext == null) {
            throw new IllegalStateException("No map view has been created yet");
        }
        Drawable drawable = appContext.getResources().getDrawable(resId, appContext.getTheme());
        float density = appContext.getResources().getDisplayMetrics().density;
        int fallback = Math.max(1, Math.round(DEFAULT_ICON_DP * density));
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return new BitmapDescriptor(bitmap);
    }

    /** Draws the view, laid out at its wanted size, into the icon. */
    public static BitmapDescriptor fromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
