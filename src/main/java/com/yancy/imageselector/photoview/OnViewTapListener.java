/*
 * Single-method callback receiving a View and float x and y coordinates.
 */
package com.yancy.imageselector.photoview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
