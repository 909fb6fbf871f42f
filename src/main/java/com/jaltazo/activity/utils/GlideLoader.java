/*
 * Adapts the image selector's ImageLoader interface to GlideUtil, so the images it shows are
 * loaded by Glide with no transformation.
 */
package com.jaltazo.activity.utils;

import android.content.Context;
import android.widget.ImageView;

import com.yancy.imageselector.ImageLoader;

/**
 * 图片选择器用 Glide 显示图片
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        GlideUtil.getInstance().showImage(context, path, imageView);
    }
}
