// Stand-in for AMap's Marker (com.amap.api.maps.model): a marker on the map, holding what the code
// sets on it. Its map draws it and shows its info window.
package com.amap.api.maps.model;

import android.animation.ValueAnimator;
import android.os.Looper;

import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

public final class Marker {

    /** The map side a marker talks to: it redraws, and shows or hides info windows. */
    public interface Host {
        void invalidateMarkers();

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        void removeMarker(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    /**
     * Only kept. This stub's map view never lets a marker be dragged, while the real map lets the
     * user drag a draggable marker.
     */
    private final boolean draggable;
    private boolean visible = true;
    private boolean removed;
    private Object object;
    private boolean infoWindowShown;
    private Animation animation;
    private float scaleX = 1f;
    private float scaleY = 1f;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.invalidateMarkers();
    }

    /** The marker's icons; a marker made here has one, or none when no icon was given. */
    public List<BitmapDescriptor> getIcons() {
        List<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
        if (icon != null) {
            icons.add(icon);
        }
        return icons;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible && infoWindowShown) {
            hideInfoWindow();
        }
        host.invalidateMarkers();
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void showInfoWindow() {
        if (!removed && visible) {
            host.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        if (!removed) {
            if (infoWindowShown) {
                hideInfoWindow();
            }
            removed = true;
            host.removeMarker(this);
        }
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Plays the animation set last; a scale animation grows or shrinks the drawn icon. */
    public boolean startAnimation() {
        // Only a ScaleAnimation plays in this stub; any other animation returns false without
        // running. The real marker also plays alpha, translate, rotate and set animations.
        if (!(animation instanceof ScaleAnimation)) {
            return false;
        }
        final ScaleAnimation scale = (ScaleAnimation) animation;
        if (Looper.myLooper() == null) {
            scaleX = scale.getToX();
            scaleY = scale.getToY();
            host.invalidateMarkers();
            return true;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(scale.getDuration());
        if (scale.getInterpolator() != null) {
            animator.setInterpolator(scale.getInterpolator());
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                scaleX = scale.getFromX() + (scale.getToX() - scale.getFromX()) * f;
                scaleY = scale.getFromY() + (scale.getToY() - scale.getFromY()) * f;
                host.invalidateMarkers();
            }
        });
        animator.start();
        return true;
    }

    // Read by the map that draws the marker.

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setInfoWindowShown(boolean shown) {
        this.infoWindowShown = shown;
    }
}
