package com.jaltazo.activity.widgest;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * Time picker with an extra "全部" button beside submit; it closes the picker and calls the listener
 * given to setOnClickListener (the callers clear their date filter there).
 */
public class CustomTimePicker extends TimePickerView {
    private View.OnClickListener onClickListener;

    public CustomTimePicker(Context context, OnTimeSelectListener listener) {
        super(context, listener);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    protected void initTitleBar(LinearLayout bar) {
        super.initTitleBar(bar);
        bar.addView(createButton("全部", submitColor, v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }), bar.getChildCount() - 1);
    }
}
