/*
 * Stand-in for OpenCV 3.x Android glue: org.opencv.android.OpenCVLoader, loads OpenCV's natives from the
 * org.openpnp:opencv jar (the build whose natives load on this host) instead of the app's packaged ones; initAsync
 * has no OpenCV Manager to bind, so it loads the same way and posts the outcome to the callback.
 */
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    private static boolean loaded;

    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                Log.e("OpenCV/StaticHelper", "OpenCV error: cannot load native library", e);
            }
        }
        return loaded;
    }

    public static boolean initAsync(String version, Context appContext, final LoaderCallbackInterface callback) {
        final boolean ok = initDebug();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
            }
        });
        return true;
    }
}
