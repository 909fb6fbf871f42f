/*
 * Stand-in for the Baidu map SDK 5.x: com.baidu.mapapi.map.BaiduMap without a map renderer: the map of a MapView,
 * keeping its marker overlays and its status (centre, zoom), telling the status-change listener when the status is
 * animated, and the touch / click / double-click listeners when the MapView is touched.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView view;
    private final List<Marker> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    OnMapTouchListener touchListener;
    OnMapClickListener clickListener;
    OnMapDoubleClickListener doubleClickListener;
    OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The my-location layer shows only data given through setMyLocationData, which the app never sets.
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        overlays.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    /**
     * The new status takes effect at once, and the listener hears start, change and finish within
     * this one call, unlike the SDK, which animates the change over time and reports it while the
     * map moves.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus target = new MapStatus(update.status.target != null ? update.status.target : status.target,
                Float.isNaN(update.status.zoom) ? status.zoom : update.status.zoom);
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
        }
        status = target;
        view.invalidate();
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    List<Marker> overlays() {
        return overlays;
    }

    /** Degrees per pixel along the parallel at the current zoom (256-pixel tiles at the view's density). */
    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, status.zoom) * view.getResources().getDisplayMetrics().density);
    }

    LatLng fromScreen(float x, float y) {
        double step = degreesPerPixel();
        double lon = status.target.longitude + (x - view.getWidth() / 2f) * step;
        double lat = status.target.latitude - (y - view.getHeight() / 2f) * step * Math.cos(Math.toRadians(status.target.latitude));
        return new LatLng(lat, lon);
    }

    float[] toScreen(LatLng point) {
        double step = degreesPerPixel();
        float x = (float) (view.getWidth() / 2f + (point.longitude - status.target.longitude) / step);
        float y = (float) (view.getHeight() / 2f
                - (point.latitude - status.target.latitude) / (step * Math.cos(Math.toRadians(status.target.latitude))));
        return new float[]{x, y};
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
