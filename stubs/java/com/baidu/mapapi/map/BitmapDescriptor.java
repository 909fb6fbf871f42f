/*
 * Stand-in for the Baidu map SDK 5.x: com.baidu.mapapi.map.BitmapDescriptor, a marker image, kept as its resource
 * id and drawn by the MapView with the view's resources.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
