/*
 * Stand-in for the Baidu map SDK 5.x: com.baidu.mapapi.map.MyLocationConfiguration, holds the my-location layer
 * mode type.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }
}
