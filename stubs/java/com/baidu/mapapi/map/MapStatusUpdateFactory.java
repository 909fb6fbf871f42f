/*
 * Stand-in for the Baidu map SDK 5.x: com.baidu.mapapi.map.MapStatusUpdateFactory, makes map status changes.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
