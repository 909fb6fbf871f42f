/*
 * Stand-in for the Baidu map SDK 5.x: com.baidu.mapapi.map.BitmapDescriptorFactory, makes marker images.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
