/*
 * Single-method callback receiving an ImageView and two float coordinates, x and y.
 */
package com.yancy.imageselector.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
