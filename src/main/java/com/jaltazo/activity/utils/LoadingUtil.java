/*
 * Keeps at most one progress dialog at a time: each show first closes the previous dialog, and
 * closeLoadingDialog drops the reference once the dialog is dismissed.
 */
package com.jaltazo.activity.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局共用的加载对话框
 */
public class LoadingUtil {

    private static LoadingUtil instance;
    private ProgressDialog dialog;

    public static synchronized LoadingUtil getInstance() {
        if (instance == null) {
            instance = new LoadingUtil();
        }
        return instance;
    }

    public void showLoadingDialog(Context context) {
        showLoadingDialog(context, "加载中...", true);
    }

    public void showLoadingDialog(Context context, String message, boolean cancelable) {
        // Closing first means that repeated calls replace the dialog instead of stacking several.
        closeLoadingDialog();
        // A finishing activity cannot host a new window, so no dialog is created, and the old one
        // stays closed.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touches outside never close the dialog, so when it is cancelable only the back key can
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void closeLoadingDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // 所属窗口已销毁
            }
            // Cleared even when dismiss threw, so the next call starts fresh.
            dialog = null;
        }
    }
}
