/*
 * Stand-in for the Baidu map SDK 5.x: com.baidu.mapapi.map.MapStatusUpdate, a change of map status to apply.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
