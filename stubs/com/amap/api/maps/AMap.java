// Stand-in for AMap's map controller (com.amap.api.maps.AMap). The real one drives a native map
// renderer; this one keeps the camera, markers, listeners and my-location state the code sets,
// answers what the code asks, and lets its TextureMapView draw them. Camera moves are reported to
// the camera listener after the move (animated moves after their duration), as the renderer does.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap implements Marker.Host {

    /** Where a new map looks: the centre of Beijing at city zoom. */
    static final CameraPosition DEFAULT_CAMERA = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private static final long DEFAULT_ANIMATION_MS = 250;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** True when the click was handled; false lets the map show the info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        /** status 1: the map had finished drawing when it was captured. */
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();

    private CameraPosition camera = DEFAULT_CAMERA;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;
    private Marker infoWindowMarker;
    private boolean loaded;
    private int moveGeneration;
    private CancelableCallback pendingCallback;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            view.invalidate();
        }
    };

    AMap(TextureMapView view) {
        this.view = view;
    }

    // Listeners

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // Camera

    public void moveCamera(CameraUpdate update) {
        cancelPendingMove();
        camera = clampZoom(update.applyTo(camera));
        view.invalidateMap();
        final CameraPosition moved = camera;
        final int generation = moveGeneration;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == moveGeneration) {
                    reportCameraChange(moved, true);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /** Moves the camera; the move counts as finished after durationMs, then callback.onFinish. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        cancelPendingMove();
        // The camera jumps to its end position at once and only the reports wait for the duration,
        // whereas the SDK's renderer passes through intermediate positions and reports
        // onCameraChange along the way.
        camera = clampZoom(update.applyTo(camera));
        view.invalidateMap();
        final CameraPosition moved = camera;
        final int generation = moveGeneration;
        pendingCallback = callback;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(moved);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation != moveGeneration) {
                    return;
                }
                pendingCallback = null;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(moved);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, Math.max(0, durationMs));
    }

    /** A new move stops the one still animating, whose callback then gets onCancel. */
    private void cancelPendingMove() {
        moveGeneration++;
        CancelableCallback cancelled = pendingCallback;
        pendingCallback = null;
        if (cancelled != null) {
            cancelled.onCancel();
        }
    }

    private static CameraPosition clampZoom(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        if (zoom == position.zoom) {
            return position;
        }
        return new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    private void reportCameraChange(CameraPosition position, boolean finished) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(position);
            }
        }
    }

    CameraPosition getCamera() {
        return camera;
    }

    /** A pan by the user: the camera follows at once, and the finish comes when the finger lifts. */
    void panTo(LatLng target, boolean finished) {
        cancelPendingMove();
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        view.invalidateMap();
        reportCameraChange(camera, finished);
    }

    // Markers

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidateMap();
        return marker;
    }

    /** Removes every marker, the info window and the my-location dot (until the next fix). */
    public void clear() {
        clear(false);
    }

    /** Removes every marker and the info window; the my-location dot stays if asked. */
    public void clear(boolean keepMyLocation) {
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        markers.clear();
        if (!keepMyLocation) {
            myLocation = null;
        }
        view.invalidateMap();
    }

    /** The visible markers whose position lies within the map view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<Marker>();
        for (Marker marker : markers) {
            if (marker.isVisible() && marker.getPosition() != null && view.isOnScreen(marker.getPosition())) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    List<Marker> getMarkers() {
        return markers;
    }

    @Override
    public void invalidateMarkers() {
        view.invalidateMap();
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            infoWindowMarker.setInfoWindowShown(false);
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    window = view.wrapInfoContents(contents);
                }
            }
        }
        if (window == null) {
            window = view.defaultInfoWindow(marker);
        }
        infoWindowMarker = marker;
        marker.setInfoWindowShown(true);
        view.showInfoWindow(window, marker);
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        marker.setInfoWindowShown(false);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            view.hideInfoWindow();
        }
    }

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        view.invalidateMap();
    }

    /** A tap on the map: a marker under the finger gets the marker click, else the map click. */
    void onTap(Marker hit, LatLng point) {
        if (hit != null) {
            boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(hit);
            if (!handled) {
                hit.showInfoWindow();
                animateCamera(CameraUpdateFactory.newLatLngZoom(hit.getPosition(), camera.zoom));
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    // My location

    public void setLocationSource(LocationSource source) {
        if (locationActive && locationSource != null) {
            locationSource.deactivate();
            locationActive = false;
        }
        this.locationSource = source;
        updateLocationActivation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        if (!enabled) {
            myLocation = null;
            view.invalidateMap();
        }
        updateLocationActivation();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style == null ? new MyLocationStyle() : style;
        view.invalidateMap();
    }

    private void updateLocationActivation() {
        if (myLocationEnabled && locationSource != null && !locationActive) {
            locationActive = true;
            locationSource.activate(myLocationListener);
        } else if (!myLocationEnabled && locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    Location getMyLocation() {
        return myLocation;
    }

    MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    // Screen shot

    /** Captures the map view as it is drawn and hands it to the listener. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int w = Math.max(1, view.getWidth());
                int h = Math.max(1, view.getHeight());
                Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(shot));
                listener.onMapScreenShot(shot);
                listener.onMapScreenShot(shot, 1);
            }
        });
    }

    // Lifecycle, from the view

    /** The first time the view is attached the map counts as loaded; camera reports come with moves. */
    void onViewAttached() {
        if (loaded) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    return;
                }
                loaded = true;
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void restoreCamera(CameraPosition position) {
        camera = clampZoom(position);
    }

    void onDestroy() {
        cancelPendingMove();
        handler.removeCallbacksAndMessages(null);
        if (locationActive && locationSource != null) {
            locationActive = false;
            locationSource.deactivate();
        }
        markers.clear();
        infoWindowMarker = null;
    }
}
