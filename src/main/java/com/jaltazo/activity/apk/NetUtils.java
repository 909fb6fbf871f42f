/*
 * Reports whether the device has a usable network, first from the active network and then by
 * scanning every network the connectivity service lists, with any failure reported as false.
 */
package com.jaltazo.activity.apk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }

        // Any Throwable from the service calls is swallowed, and the method returns false.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // The active network only needs to be available here, not connected; if it is not, any
            // listed network that is connected is enough.
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo ni : netInfo) {
                    if (ni.isConnected()) {

                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable e) {
        }
        return false;
    }
}
