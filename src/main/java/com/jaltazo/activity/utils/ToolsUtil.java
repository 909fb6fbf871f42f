/*
 * Groups separate helpers: hiding the soft keyboard, reading the version name, a two-press exit,
 * looking up a value in a query string, and measuring or emptying the internal and external cache
 * folders. appExit keeps the time of the last first press in the shared instance, so it must be
 * called through getInstance to see the earlier press.
 */
package com.jaltazo.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.beltelix.uisdk.utils.ActivityManagerUtil;

import java.io.File;
import java.math.BigDecimal;

/**
 * 键盘、版本、缓存、退出和参数解析工具
 */
public class ToolsUtil {

    private static ToolsUtil instance;
    /**
     * Time of the last press that showed the exit toast; it is 0 before any press.
     */
    private long exitTime;

    public static synchronized ToolsUtil getInstance() {
        if (instance == null) {
            instance = new ToolsUtil();
        }
        return instance;
    }

    public void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view's window token tells the input method which window to hide the keyboard
            // for, and flag 0 adds no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package cannot be found.
            return "";
        }
    }

    /**
     * 再按一次退出程序
     */
    public void appExit(Activity activity) {
        // The first press, or a press more than 2000 ms after the last toast, only shows the toast
        // and restarts the window; a second press within 2000 ms calls finishAllActivity.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            ActivityManagerUtil.getInstance().finishAllActivity();
        }
    }

    /**
     * 从 a=1&b=2 中取出 name 的值，没有时为 null
     */
    public static String getValueByName(String query, String name) {
        // The first pair whose key equals name wins; e.g. "a=1&b=2" with "b" gives "2".
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=");
            if (kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    public static String getTotalCacheSize(Context context) throws Exception {
        // Adds the internal cache folder and, when there is one, the external cache folder.
        long size = getFolderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void cleanInternalCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Recurses into subfolders and adds up the file lengths.
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Children are deleted before their folder, so each folder is empty when its
                    // own delete runs; the two root cache folders are never deleted, only their
                    // contents.
                    deleteDir(f);
                }
                f.delete();
            }
        }
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches GB; e.g. 1,572,864
        // bytes becomes 1.5, which prints as "1.5MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // setScale(1, ROUND_HALF_UP) rounds the exact value of the double to one decimal place.
        return new BigDecimal(size).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
