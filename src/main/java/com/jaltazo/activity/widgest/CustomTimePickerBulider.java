/*
 * Wraps one CustomTimePicker created in the constructor. Each setter forwards to the picker at
 * once, and build returns that same picker, so calling build twice gives the same object, and
 * setters called after build still change it.
 */
package com.jaltazo.activity.widgest;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Builds a CustomTimePicker; each setter returns this builder. Without setType the picker shows
 * year, month and day.
 */
public class CustomTimePickerBulider {
    /**
     * Created once per builder; the setters change it directly instead of collecting options for
     * later.
     */
    private final CustomTimePicker picker;

    public CustomTimePickerBulider(Context context, OnTimeSelectListener listener) {
        picker = new CustomTimePicker(context, listener);
    }

    public CustomTimePickerBulider setCancelColor(int color) {
        picker.setCancelColor(color);
        return this;
    }

    public CustomTimePickerBulider setSubmitColor(int color) {
        picker.setSubmitColor(color);
        return this;
    }

    /**
     * Passed straight to the picker, so the rules for the range are those of the picker library.
     */
    public CustomTimePickerBulider setRangDate(Calendar startDate, Calendar endDate) {
        picker.setRangDate(startDate, endDate);
        return this;
    }

    public CustomTimePickerBulider setType(boolean[] type) {
        picker.setType(type);
        return this;
    }

    public CustomTimePickerBulider setDate(Calendar date) {
        picker.setDate(date);
        return this;
    }

    public CustomTimePickerBulider setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        picker.setLabel(year, month, day, hours, mins, seconds);
        return this;
    }

    public CustomTimePickerBulider setOutSideCancelable(boolean cancelable) {
        picker.setOutSideCancelable(cancelable);
        return this;
    }

    /**
     * Neither copies nor checks anything, since the picker already holds each option set so far.
     */
    public CustomTimePicker build() {
        return picker;
    }
}
