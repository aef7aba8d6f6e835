/*
 * A map view that stops its parents from intercepting touches once a gesture starts on it, so an
 * enclosing container can't take over map drags.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.TextureMapView;

public class MJMapView extends TextureMapView {

    public MJMapView(Context context) {
        super(context);
    }

    public MJMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MJMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claimed on each down and never released here, so the parent can't intercept the
                // rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

        }
        return super.dispatchTouchEvent(ev);
    }
}
