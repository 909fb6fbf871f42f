package com.jaltazo.activity.zbarscanner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Scanner overlay: dims everything outside the framing rect, draws the rect with its corners, a
 * scan line moving down it and the tip text below. getFramingRect() is in this view's coordinates.
 */
public class ViewFinderView extends View {
    private static final int COLOR_MASK = 0x99000000;
    private static final int COLOR_LINE = 0xFFFF7E00;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private volatile Rect framingRect;
    private boolean allScreen;
    private String tipContent = "请将条形码放入扫描框即可扫描";
    private ValueAnimator animator;
    private float linePosition;

    public ViewFinderView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /** true scans the whole view instead of a centred box. */
    public void setAllScreen(boolean allScreen) {
        this.allScreen = allScreen;
        updateFramingRect(getWidth(), getHeight());
        invalidate();
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
        invalidate();
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    public void startAnimator() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            linePosition = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFramingRect(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    private void updateFramingRect(int width, int height) {
        if (width <= 0 || height <= 0) {
            framingRect = null;
        } else if (allScreen) {
            framingRect = new Rect(0, 0, width, height);
        } else {
            int frameWidth = width * 4 / 5;
            int frameHeight = Math.min(frameWidth / 2, height * 3 / 5);
            int left = (width - frameWidth) / 2;
            int top = (height - frameHeight) / 2;
            framingRect = new Rect(left, top, left + frameWidth, top + frameHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = framingRect;
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_MASK);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(0x80FFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_LINE);
        float corner = 16 * density;
        float thick = 3 * density;
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        float lineY = frame.top + thick + (frame.height() - 3 * thick) * linePosition;
        canvas.drawRect(frame.left + thick, lineY, frame.right - thick, lineY + density * 2, paint);

        if (tipContent != null) {
            float textY = Math.min(frame.bottom + 30 * density, height - 16 * density);
            canvas.drawText(tipContent, width / 2f, textY, textPaint);
        }
    }
}
