/*
 * Stand-in for the Baidu search SDK 5.x: com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener, receives a
 * GeoCoder's answers.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
