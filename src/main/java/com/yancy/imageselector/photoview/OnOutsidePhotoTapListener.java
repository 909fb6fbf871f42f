package com.yancy.imageselector.photoview;

import android.widget.ImageView;

/**
 * Callback when the user taps the background
 */
public interface OnOutsidePhotoTapListener {

    /**
     * Only the view is passed; no tap coordinates reach this callback.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
