/*
 * Callback given two MotionEvents and x and y velocities; returns a boolean.
 */
package com.yancy.imageselector.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
