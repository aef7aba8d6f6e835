// Stand-in for AMap's TextureMapView (com.amap.api.maps), the view the map renders into. The real
// one hosts a native OpenGL renderer; this one is a FrameLayout that draws a plain map: a tinted
// ground with a grid, the my-location dot and the markers' icons at their projected points (Web
// Mercator), with the info window of the selected marker as a child view. Dragging pans the
// camera; a tap goes to the marker under the finger or to the map click listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.List;

public class TextureMapView extends FrameLayout {

    private static final String STATE_LAT = "amap.camera.lat";
    private static final String STATE_LNG = "amap.camera.lng";
    private static final String STATE_ZOOM = "amap.camera.zoom";

    private static final int GROUND_COLOR = Color.rgb(0xEE, 0xEA, 0xE0);
    private static final int GRID_COLOR = Color.rgb(0xD8, 0xD3, 0xC6);

    private AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final float density;
    private final int touchSlop;

    private View infoWindow;
    private Marker infoWindowMarker;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean panning;
    private boolean destroyed;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BitmapDescriptorFactory.setContext(context);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setClickable(true);
        map = new AMap(this);
    }

    /** The map shown in this view; null once the view is destroyed. */
    public AMap getMap() {
        return destroyed ? null : map;
    }

    // Lifecycle the hosting screen forwards

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            map.restoreCamera(new CameraPosition(
                    new LatLng(savedInstanceState.getDouble(STATE_LAT), savedInstanceState.getDouble(STATE_LNG)),
                    savedInstanceState.getFloat(STATE_ZOOM), 0f, 0f));
        }
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing in this stub, while the real view pauses its map rendering here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        if (!destroyed) {
            destroyed = true;
            hideInfoWindow();
            map.onDestroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && !destroyed) {
            CameraPosition camera = map.getCamera();
            outState.putDouble(STATE_LAT, camera.target.latitude);
            outState.putDouble(STATE_LNG, camera.target.longitude);
            outState.putFloat(STATE_ZOOM, camera.zoom);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!destroyed) {
            map.onViewAttached();
        }
    }

    // Projection: Web Mercator, 256 dp tiles, centred on the camera target

    private double worldSize(float zoom) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    private double[] toWorld(LatLng p, double world) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, p.latitude));
        double x = (p.longitude + 180.0) / 360.0 * world;
        double sin = Math.sin(Math.toRadians(lat));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        return new double[]{x, y};
    }

    /**
     * Ignores the camera's tilt and bearing, unlike the real map, which draws the map rotated and
     * tilted.
     */
    PointF toScreen(LatLng p) {
        CameraPosition camera = map.getCamera();
        double world = worldSize(camera.zoom);
        double[] c = toWorld(camera.target, world);
        double[] w = toWorld(p, world);
        return new PointF((float) (w[0] - c[0] + getWidth() / 2.0), (float) (w[1] - c[1] + getHeight() / 2.0));
    }

    LatLng fromScreen(float sx, float sy) {
        CameraPosition camera = map.getCamera();
        double world = worldSize(camera.zoom);
        double[] c = toWorld(camera.target, world);
        double x = c[0] + sx - getWidth() / 2.0;
        double y = c[1] + sy - getHeight() / 2.0;
        double lng = x / world * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        return new LatLng(lat, lng);
    }

    boolean isOnScreen(LatLng p) {
        PointF s = toScreen(p);
        return s.x >= 0 && s.y >= 0 && s.x <= getWidth() && s.y <= getHeight();
    }

    void invalidateMap() {
        if (infoWindow != null) {
            requestLayout();
        }
        invalidate();
    }

    // Drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(GROUND_COLOR);
        if (destroyed) {
            return;
        }
        drawGrid(canvas);
        drawMyLocation(canvas);
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible() && marker.getPosition() != null) {
                drawMarker(canvas, marker);
            }
        }
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, density));
        paint.setColor(GRID_COLOR);
        float step = 64 * density;
        PointF origin = toScreen(new LatLng(0, 0));
        float startX = ((origin.x % step) + step) % step;
        float startY = ((origin.y % step) + step) % step;
        for (float x = startX; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = startY; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }

    private void drawMyLocation(Canvas canvas) {
        Location location = map.getMyLocation();
        if (location == null) {
            return;
        }
        MyLocationStyle style = map.getMyLocationStyle();
        PointF p = toScreen(new LatLng(location.getLatitude(), location.getLongitude()));
        double metresPerPx = 40075016.686 * Math.cos(Math.toRadians(location.getLatitude()))
                / worldSize(map.getCamera().zoom);
        float radius = location.hasAccuracy() ? (float) (location.getAccuracy() / metresPerPx) : 0f;
        if (radius > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getRadiusFillColor());
            canvas.drawCircle(p.x, p.y, radius, paint);
            if (style.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(style.getStrokeWidth());
                paint.setColor(style.getStrokeColor());
                canvas.drawCircle(p.x, p.y, radius, paint);
            }
        }
        BitmapDescriptor icon = style.getMyLocationIcon();
        if (icon != null && icon.getBitmap() != null) {
            Bitmap b = icon.getBitmap();
            canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x3A, 0x8B, 0xD6));
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        RectF box = markerBounds(marker);
        BitmapDescriptor icon = marker.getIcon();
        if (icon != null && icon.getBitmap() != null && !icon.getBitmap().isRecycled()) {
            Bitmap b = icon.getBitmap();
            matrix.setScale(box.width() / b.getWidth(), box.height() / b.getHeight());
            matrix.postTranslate(box.left, box.top);
            canvas.drawBitmap(b, matrix, paint);
        } else {
            // A marker without an icon is drawn as a red pin head.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            canvas.drawCircle(box.centerX(), box.centerY(), Math.min(box.width(), box.height()) / 2f, paint);
        }
    }

    /** Where the marker's icon is drawn: its anchor sits on the projected position. */
    private RectF markerBounds(Marker marker) {
        PointF p = toScreen(marker.getPosition());
        BitmapDescriptor icon = marker.getIcon();
        float w = icon != null && icon.getBitmap() != null ? icon.getBitmap().getWidth() : 16 * density;
        float h = icon != null && icon.getBitmap() != null ? icon.getBitmap().getHeight() : 16 * density;
        w *= marker.getScaleX();
        h *= marker.getScaleY();
        float left = p.x - w * marker.getAnchorU();
        float top = p.y - h * marker.getAnchorV();
        return new RectF(left, top, left + w, top + h);
    }

    // Info window

    View defaultInfoWindow(Marker marker) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = Math.round(8 * density);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        title.setTextColor(Color.BLACK);
        title.setText(marker.getTitle());
        box.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(getContext());
            snippet.setTextColor(Color.DKGRAY);
            snippet.setText(marker.getSnippet());
            box.addView(snippet);
        }
        return box;
    }

    View wrapInfoContents(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    void showInfoWindow(View window, Marker marker) {
        hideInfoWindow();
        infoWindow = window;
        infoWindowMarker = marker;
        addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindowMarker != null && infoWindowMarker.getPosition() != null) {
            // The window stands above the marker's icon, centred on its position.
            RectF box = markerBounds(infoWindowMarker);
            PointF p = toScreen(infoWindowMarker.getPosition());
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int l = Math.round(p.x - w / 2f);
            int t = Math.round(box.top - h);
            infoWindow.layout(l, t, l + w, t + h);
        }
    }

    // Touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) {
            return false;
        }
        // Only one-finger panning and taps are handled. The real map also zooms on pinch and
        // double tap, and rotates and tilts with two fingers. This stub does none of these.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    panning = true;
                }
                if (panning) {
                    LatLng target = fromScreen(getWidth() / 2f - (event.getX() - lastX),
                            getHeight() / 2f - (event.getY() - lastY));
                    lastX = event.getX();
                    lastY = event.getY();
                    map.panTo(target, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (panning) {
                    panning = false;
                    map.panTo(map.getCamera().target, true);
                } else {
                    map.onTap(markerAt(event.getX(), event.getY()), fromScreen(event.getX(), event.getY()));
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (panning) {
                    panning = false;
                    map.panTo(map.getCamera().target, true);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The topmost visible marker whose icon covers the point, or null. */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible() && marker.getPosition() != null && markerBounds(marker).contains(x, y)) {
                return marker;
            }
        }
        return null;
    }
}
