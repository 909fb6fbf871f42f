/*
 * Holds one application Context in a static field; init must run before getContext is used, or
 * getContext returns null.
 */
package com.beltelix.networksdk.utils;

import android.content.Context;

public class AppContext {

    /**
     * Static, so every caller sees the same value.
     */
    private static Context context;

    private AppContext() {
    }

    private static class SingletonHolder {
        private static final AppContext INSTANCE = new AppContext();
    }

    public static AppContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void init(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
