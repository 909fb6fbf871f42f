package com.beltelix.uisdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open activities so screens can be finished by class or all at once.
 */
public class ActivityManagerUtil {

    private static final String LOGIN_ACTIVITY = "com.jaltazo.activity.ui.login.LoginActivity";

    private static ActivityManagerUtil instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManagerUtil() {
    }

    public static synchronized ActivityManagerUtil getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void popOneActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes and forgets every tracked instance of each class.
     */
    public void finishActivity(Class<?>... classes) {
        for (Class<?> cls : classes) {
            finishActivity(cls.getName());
        }
    }

    public void finishActivity(String className) {
        finishWhere(className, true);
    }

    public boolean hasActivity(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every tracked activity except those of the given class.
     */
    public void finishActivityKeepMain(String mainClassName) {
        finishWhere(mainClassName, false);
    }

    public void finishAllActivity() {
        List<Activity> all = new ArrayList<>(activities);
        activities.clear();
        finish(all);
    }

    public void finishAllActivityForLogin(Context context) {
        finishAllActivity();
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent();
        intent.setClassName(appContext.getPackageName(), LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }

    /**
     * -1: no default density is set, screens keep the device's.
     */
    public int getDefaultDpi() {
        return -1;
    }

    private void finishWhere(String className, boolean matching) {
        List<Activity> toFinish = new ArrayList<>();
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().getName().equals(className) == matching) {
                iterator.remove();
                toFinish.add(activity);
            }
        }
        finish(toFinish);
    }

    private static void finish(List<Activity> list) {
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
