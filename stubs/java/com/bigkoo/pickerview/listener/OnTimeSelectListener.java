/*
 * Stand-in for Android-PickerView 4.1.9: com.bigkoo.pickerview.listener.OnTimeSelectListener, told the picked date
 * when a time picker is confirmed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
