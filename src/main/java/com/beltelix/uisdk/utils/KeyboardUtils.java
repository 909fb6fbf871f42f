/*
 * Static helpers that hide, show or toggle the soft keyboard through the system
 * InputMethodManager, focusing the EditText first when showing or toggling.
 */
package com.beltelix.uisdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    private KeyboardUtils() {
        // Throwing here also blocks instantiation through reflection, so the class stays purely
        // static.
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    /**
     * 隐藏软键盘
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getWindow().peekDecorView();
        // peekDecorView returns null before the window's decor exists, and then nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏EdittText控件的软键盘
     * @param context
     * @param v
     */
    public static void hideSoftInput(Context context, EditText v) {
        // Focus is cleared first so the field does not keep focus once the keyboard closes.
        v.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 强制显示这个EdittText软键盘
     * @param context
     * @param v
     */
    public static void showSoftInput(Context context, EditText v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        // showSoftInput acts on the view holding input focus, so the field is made focusable and
        // focused before the request.
        v.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, 0);
    }

    /**
     * 切换输入法软键盘
     * @param context
     * @param v
     */
    public static void toggleSoftInput(Context context, EditText v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput does not take the field; it flips keyboard visibility with a forced
        // show, and v only receives focus.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
