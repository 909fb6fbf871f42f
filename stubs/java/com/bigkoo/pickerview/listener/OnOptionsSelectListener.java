/*
 * Stand-in for Android-PickerView 4.1.9: com.bigkoo.pickerview.listener.OnOptionsSelectListener, told the picked
 * position of each wheel when the options picker is confirmed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
