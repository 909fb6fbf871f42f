/*
 * Reads the screen width in pixels and converts dp to pixels, both from the context's display
 * metrics.
 */
package com.jaltazo.activity.utils;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class SizeUtils {

    private static SizeUtils instance;

    private SizeUtils() {
    }

    public static synchronized SizeUtils getInstance() {
        if (instance == null) {
            instance = new SizeUtils();
        }
        return instance;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
