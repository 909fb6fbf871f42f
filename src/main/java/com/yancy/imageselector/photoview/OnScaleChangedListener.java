/*
 * Single-method callback receiving a scale factor plus its focus point coordinates.
 */
package com.yancy.imageselector.photoview;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
