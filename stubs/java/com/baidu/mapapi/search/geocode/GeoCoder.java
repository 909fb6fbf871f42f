/*
 * Stand-in for the Baidu search SDK 5.x: com.baidu.mapapi.search.geocode.GeoCoder without the remote search
 * service: a reverse geocode is answered on the main thread with the address these Java system properties give (the
 * same ones the LocationClient stand-in reports): baidu.location.province, baidu.location.city,
 * baidu.location.district, and baidu.location.address as the descriptive text.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        ReverseGeoCodeResult.AddressComponent parts = new ReverseGeoCodeResult.AddressComponent();
        parts.province = System.getProperty("baidu.location.province", "北京市");
        parts.city = System.getProperty("baidu.location.city", "北京市");
        parts.district = System.getProperty("baidu.location.district", "东城区");
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(parts,
                System.getProperty("baidu.location.address", "北京市东城区东长安街"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
