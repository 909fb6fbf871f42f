/*
 * Stand-in for the Baidu map SDK 5.x: com.baidu.mapapi.map.MapPoi, a point of interest on the base map. The
 * stand-in map draws no base map, so it has none to tap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
