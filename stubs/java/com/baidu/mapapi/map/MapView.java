/*
 * Stand-in for the Baidu map SDK 5.x: com.baidu.mapapi.map.MapView without a map renderer: a plain view that draws
 * its BaiduMap's markers around the map centre on a blank ground, and turns taps into the map's touch, click and
 * double-click callbacks with the tapped point.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final GestureDetector gestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFFF2EFE9);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (map.clickListener != null) {
                    map.clickListener.onMapClick(map.fromScreen(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (map.doubleClickListener != null) {
                    map.doubleClickListener.onMapDoubleClick(map.fromScreen(e.getX(), e.getY()));
                }
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These lifecycle methods are empty here, unlike the SDK's MapView, whose onResume, onPause
     * and onDestroy resume, pause and release its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Drags and pinches never pan or zoom the map here, unlike the SDK's MapView, which moves and
     * scales the map under those gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int fallback = (int) (24 * getResources().getDisplayMetrics().density);
        for (Marker marker : map.overlays()) {
            if (marker.position == null || marker.icon == null) {
                continue;
            }
            Drawable icon = getResources().getDrawable(marker.icon.resourceId, null);
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : fallback;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : fallback;
            float[] point = map.toScreen(marker.position);
            int left = (int) (point[0] - w / 2f);
            int top = (int) (point[1] - h);
            icon.setBounds(left, top, left + w, top + h);
            icon.draw(canvas);
        }
    }
}
