/*
 * Stand-in for SmartRefreshHeader 1.1.0: com.scwang.smartrefresh.header.MaterialHeader, the header a
 * SmartRefreshLayout drops over its content while pulled or refreshing, a spinner in a white circle, with an
 * optional wave drawn behind it.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * This is a plain FrameLayout around an always-spinning ProgressBar, while the library's
 * MaterialHeader implements RefreshHeader and draws its own progress ring, which grows with the
 * pull.
 */
public class MaterialHeader extends FrameLayout {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private boolean showBezierWave;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (64 * density));
        setWillNotDraw(false);
        wavePaint.setColor(0xFFEEEEEE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFFFFFF);
        circle.setStroke((int) density, 0xFFDDDDDD);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setBackground(circle);
        int pad = (int) (6 * density);
        spinner.setPadding(pad, pad, pad, pad);
        int size = (int) (40 * density);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        showBezierWave = show;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showBezierWave) {
            int w = getWidth();
            int h = getHeight();
            wavePath.reset();
            wavePath.moveTo(0, 0);
            wavePath.lineTo(0, h / 2f);
            wavePath.quadTo(w / 2f, h * 1.5f, w, h / 2f);
            wavePath.lineTo(w, 0);
            wavePath.close();
            canvas.drawPath(wavePath, wavePaint);
        }
        super.onDraw(canvas);
    }
}
