/*
 * Shrinks a photo into a JPEG in the app cache. The image bounds are read first, a power-of-two
 * sample then keeps the longest side at or below 1280 px, and the sampled bitmap is written at
 * quality 80.
 */
package com.jaltazo.activity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltelix.networksdk.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class BitmapUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * 压缩到缓存目录，失败时返回原路径
     */
    public static String compressImage(String path) {
        // The file name carries the current time in ms to tell separate calls apart.
        File out = new File(AppContext.getContext().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        return compressTo(path, out.getAbsolutePath());
    }

    static String compressTo(String path, String outPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: for 4000x3000, 4000 > 1280 and 2000 > 1280, so sample ends at 4 and the decode
        // gives about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile gives null for unreadable or non-image files, which counts as failure before
        // any output file is opened.
        if (bitmap == null) {
            return path;
        }
        try (FileOutputStream fos = new FileOutputStream(outPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return outPath;
        } catch (Exception e) {
            return path;
        } finally {
            // Runs whether the write succeeds or fails and frees the pixel memory. Only paths are
            // returned, so nothing uses the bitmap afterwards.
            bitmap.recycle();
        }
    }
}
