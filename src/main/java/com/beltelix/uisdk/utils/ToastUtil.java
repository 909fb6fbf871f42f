/*
 * Process-wide toast helper that keeps the last toast it showed, so each new message cancels it
 * instead of queueing behind it.
 */
package com.beltelix.uisdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {

    private static ToastUtil instance;
    private Toast toast;

    private ToastUtil() {
    }

    /**
     * 获取ToastUtils单例
     *
     * @return instance
     */
    public static ToastUtil getInstance() {
        // Lazy double-checked creation; only the first caller builds the instance.
        if (instance == null) {
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        return instance;
    }


    public void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, String text, boolean isLongDuration) {
        showToast(context, text, isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, String text, int duration) {
        // Null text is ignored without cancelling the toast currently shown.
        if (text == null) return;
        if (toast != null) toast.cancel();
        // The view is borrowed from makeText because setText writes into the message view that
        // makeText builds; the new toast is then centred.
        View tView = (Toast.makeText(context, "", Toast.LENGTH_SHORT)).getView();
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(tView);
        toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }
}
