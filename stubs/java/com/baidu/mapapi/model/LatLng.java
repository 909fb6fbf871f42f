/*
 * Stand-in for the Baidu map SDK 5.x: com.baidu.mapapi.model.LatLng, a point in bd09ll degrees.
 */
package com.baidu.mapapi.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
