package com.beltelix.networksdk.utils;

import android.content.Context;

import com.jaltazo.activity.apk.NetUtils;

/**
 * Network check used by NetworkUtils; the app's NetUtils does the work.
 */
public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.isNetWorkConnected(context);
    }
}
