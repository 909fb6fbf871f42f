/*
 * Shows a drawable through an image matrix built from two parts. baseMatrix fits the drawable,
 * centred, in the view, and suppMatrix holds the user's zoom and pan, applied after it. Touch
 * events go to a ScaleGestureDetector and a GestureDetector, whose callbacks pass through one
 * inner gesture listener that changes suppMatrix. A fling instead drives an OverScroller whose
 * positions a runnable, posted each animation frame, turns into translations, and a double tap or
 * a release below fitted size runs a ValueAnimator. Every change ends in checkAndApply, which
 * pulls the image back against the view and records in scrollEdge which horizontal edge it
 * touches; a new drawable or a changed frame rebuilds baseMatrix and clears suppMatrix, so any
 * zoom is lost.
 */
package com.yancy.imageselector.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.OverScroller;

/**
 * ImageView that fits its image in the view, zooms by pinch and by double tap (1x, 1.75x, 3x) and
 * pans and flings the zoomed image, letting a parent pager take the swipe at the image's edge. A tap
 * goes to the click listener, a long press to the long-click listener; the listeners of this
 * package hear matrix, scale, drag, fling and tap events.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Scales are relative to the fitted image. A pinch may shrink it to half of MIN_SCALE, and
     * lifting the finger then animates it back to MIN_SCALE. Both pinch limits are checked against
     * the scale before each step.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;
    /**
     * Tells which horizontal side of the image lies on the view's edge after the last correction:
     * BOTH when the image is no wider than the view, LEFT or RIGHT when that side was just pulled
     * flush, NONE when it overhangs on both sides.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /**
     * The order is baseMatrix first, then suppMatrix. drawMatrix is scratch space rebuilt from the
     * two on every use, so it must never be edited to keep state.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * getDisplayRect returns this same instance each time, so a caller must finish reading it
     * before the next call overwrites it.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;
    private int scrollEdge = EDGE_BOTH;
    /**
     * The scroller's last position. Each fling frame translates by the change from it rather than
     * by the absolute position.
     */
    private int flingX;
    private int flingY;
    /**
     * Kept so that a new zoom animation can cancel a running one.
     */
    private ValueAnimator zoomAnimator;

    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private OnViewTapListener viewTapListener;
    private OnScaleChangedListener scaleChangeListener;
    private OnSingleFlingListener singleFlingListener;
    private OnViewDragListener viewDragListener;

    private final OnGestureListener onGestureListener = new OnGestureListener() {
        @Override
        public void onDrag(float dx, float dy) {
            // While two fingers pinch, the GestureDetector may still report scrolls; these are
            // dropped so a pinch only scales.
            if (scaleDetector.isInProgress()) {
                return;
            }
            if (viewDragListener != null) {
                viewDragListener.onDrag(dx, dy);
            }
            // checkAndApply runs before the parent test below, so scrollEdge already reflects the
            // clamped position of this drag.
            suppMatrix.postTranslate(dx, dy);
            checkAndApply();
            ViewParent parent = getParent();
            // ACTION_DOWN forbade the parent to intercept. It is allowed again when the image fits
            // the width, or when the finger keeps pulling past an edge that is flush. For example,
            // with EDGE_LEFT and dx of 5, the image cannot move right any further, so a pager may
            // take the swipe.
            if (parent != null && (scrollEdge == EDGE_BOTH || (scrollEdge == EDGE_LEFT && dx >= 1f)
                    || (scrollEdge == EDGE_RIGHT && dx <= -1f))) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }

        @Override
        public void onFling(float startX, float startY, float velocityX, float velocityY) {
            // Positions are in scroll terms, where x is how far the view is into the image. For
            // example, a rect with left -200 and width 1600 in a 1000-wide view gives x 200 and a
            // range of 0 to 600; an axis the image fits in is pinned at its current value.
            RectF rect = getDisplayRect();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int x = Math.round(-rect.left);
            int y = Math.round(-rect.top);
            int maxX = viewWidth < rect.width() ? Math.round(rect.width() - viewWidth) : x;
            int maxY = viewHeight < rect.height() ? Math.round(rect.height() - viewHeight) : y;
            int minX = viewWidth < rect.width() ? 0 : x;
            int minY = viewHeight < rect.height() ? 0 : y;
            flingX = x;
            flingY = y;
            // When both axes are pinned, as for an image smaller than the view, there is nothing
            // to fling and no runnable is posted.
            if (x != maxX || y != maxY || x != minX || y != minY) {
                scroller.fling(x, y, Math.round(velocityX), Math.round(velocityY), minX, maxX, minY, maxY);
                postOnAnimation(flingRunnable);
            }
        }

        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {
            float scale = getScale();
            // Enlarging stops once the scale reaches MAX_SCALE, and shrinking stops once it
            // reaches MIN_SCALE / 2; the opposite direction is always allowed.
            if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
                if (scaleChangeListener != null) {
                    scaleChangeListener.onScaleChange(scaleFactor, focusX, focusY);
                }
                suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                checkAndApply();
            }
        }
    };

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                // A rising scroll position means the image moves the other way. For example,
                // flingX 200 and currX 230 translate by -30, so the image moves 30 px left. The
                // runnable reposts itself until computeScrollOffset reports the scroller finished.
                suppMatrix.postTranslate(flingX - x, flingY - y);
                flingX = x;
                flingY = y;
                checkAndApply();
                postOnAnimation(this);
            }
        }
    };

    public PhotoView(Context context) {
        super(context);
        // The image matrix takes effect only with the MATRIX scale type. super is called so any
        // override of setScaleType is bypassed.
        super.setScaleType(ScaleType.MATRIX);
        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor would make suppMatrix unusable. Returning false also
                // lets the detector keep accumulating the span instead of treating this event as
                // handled.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                onGestureListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                onGestureListener.onDrag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The single-fling listener is asked only when the image is at or below fitted
                // size. If it reports the fling consumed, the image is not flung.
                if (singleFlingListener != null && getScale() <= MIN_SCALE
                        && singleFlingListener.onFling(e1, e2, velocityX, velocityY)) {
                    return true;
                }
                // The velocities are negated into scroll terms for OverScroller, matching the x =
                // -rect.left convention in onFling.
                onGestureListener.onFling(e2.getX(), e2.getY(), -velocityX, -velocityY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // The photo tap reports the tap as a fraction of the displayed image. For example,
                // a rect with left 100 and width 400 and a tap at x 300 give 0.5.
                if (rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                } else if (outsidePhotoTapListener != null) {
                    outsidePhotoTapListener.onOutsidePhotoTap(PhotoView.this);
                }
                // The view tap fires after either the photo or the outside tap, and performClick
                // then reaches any click listener.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // A double tap steps the zoom from 1 to 1.75, then to 3, then back to 1. Any scale
                // below 1.75 goes to 1.75, and any scale of 3 or more goes to 1; the zoom is
                // centred on the tap.
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                animateScale(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangeListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        singleFlingListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        viewDragListener = listener;
    }

    /** The zoom relative to the fitted image (1 = fitted). */
    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // Taking the hypotenuse of MSCALE_X and MSKEW_Y gives the x scale even under rotation.
        // Here suppMatrix only ever gets scales and translations, so it equals MSCALE_X.
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image rebuilds the fit and discards the previous image's zoom and pan.
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The fit is rebuilt only when the size or position actually changed, because rebuilding
        // resets the user's zoom.
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Keeps a scrolling parent from stealing the gesture, and onDrag releases this
                    // at the image's edges. Stopping the fling lets a touch catch a moving image.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                removeCallbacks(flingRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This catches a pinch left below fitted size, snapping it back around the image
                // centre.
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    animateScale(MIN_SCALE, rect.centerX(), rect.centerY());
                }
                break;
            default:
                break;
        }
        // The scale detector sees the event first, so isInProgress is current when the gesture
        // detector's scroll reaches onDrag. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void animateScale(float target, float focusX, float focusY) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        zoomAnimator = ValueAnimator.ofFloat(getScale(), target);
        zoomAnimator.setDuration(200);
        zoomAnimator.addUpdateListener(animation -> {
            // The animator yields absolute scales. Each frame divides by the current scale to get
            // a relative factor, so shifts from checkAndApply do not disturb it. For example, a
            // current scale of 1.75 and an animated value of 2.0 give a factor of about 1.143. The
            // focus is captured once, at start.
            float factor = (float) animation.getAnimatedValue() / getScale();
            suppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndApply();
        });
        zoomAnimator.start();
    }

    private void updateBaseMatrix() {
        // Guards a call that arrives before the field initializers have run, as one from the
        // superclass constructor would.
        if (suppMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        baseMatrix.reset();
        // Without a drawable or a laid-out size, baseMatrix stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio and fits the image inside the view. For example, a
            // 2000×1000 image in a 1000×1000 view scales by 0.5 and sits 250 px down.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        checkAndApply();
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // With no drawable the rect is empty, so its width and height are 0.
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            drawMatrix.mapRect(displayRect);
        }
        return displayRect;
    }

    /** Keeps the image against the view's edges (centred where it is smaller) and shows it. */
    private void checkAndApply() {
        RectF rect = getDisplayRect();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float dx = 0;
        float dy = 0;
        // If the image fits the axis it is centred; otherwise a gap at either end is closed. For
        // example, in a view 1000 high, a rect with top 50 and height 800 gets dy = 100 - 50 = 50,
        // and a rect with top 20 and height 1200 gets dy = -20.
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            dx = -rect.left;
            scrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            scrollEdge = EDGE_NONE;
        }
        if (getDrawable() != null && viewWidth > 0) {
            // The correction goes into suppMatrix itself, so later drags and scales start from the
            // corrected position.
            suppMatrix.postTranslate(dx, dy);
        }
        // drawMatrix is rebuilt because the getDisplayRect call above used it before the
        // correction.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
        if (matrixChangeListener != null && getDrawable() != null) {
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }
}
