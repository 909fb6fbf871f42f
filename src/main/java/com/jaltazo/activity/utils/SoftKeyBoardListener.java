/*
 * Watches each global layout of an activity's decor view and compares the window's visible height
 * with the last recorded one. A drop of more than 200 px is reported as the keyboard showing, and
 * a rise of more than 200 px as it hiding, with the difference as the height. setListener creates
 * the instance and sets its listener, and the layout callback stays registered on the view tree
 * observer.
 */
package com.jaltazo.activity.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示和隐藏
 */
public class SoftKeyBoardListener {

    private final View rootView;
    /**
     * Visible height when the last change was reported; it stays 0 until the first layout records
     * a baseline.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records the baseline and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (listener == null || rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // The 200 px threshold ignores small changes; e.g. going from 1920 to 1100 reports
                // a show of 820. The baseline moves only when a change is reported, so smaller
                // steps add up against the old value.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        // The listener is set after the constructor has registered the layout callback; a layout
        // that runs before that only records the baseline or is skipped by the null check.
        new SoftKeyBoardListener(activity).listener = onSoftKeyBoardChangeListener;
    }
}
