/*
 * Single-method callback that is handed a RectF each time it fires.
 */
package com.yancy.imageselector.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
