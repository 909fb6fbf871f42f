/*
 * Single-method callback receiving two float offsets, dx and dy, per drag.
 */
package com.yancy.imageselector.photoview;

public interface OnViewDragListener {

    void onDrag(float dx, float dy);
}
