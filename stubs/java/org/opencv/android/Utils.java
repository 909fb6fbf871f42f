/*
 * Stand-in for OpenCV 3.x Android glue: org.opencv.android.Utils, converts between a Bitmap and an 8-bit Mat, RGBA
 * (CV_8UC4) one way and grey, RGB or RGBA the other, as the library's native helpers do.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        // getPixels gives unpremultiplied colours, so translucent pixels keep their full colour
        // values here. The library's bitmapToMat(bmp, mat) copies the bitmap's premultiplied bytes
        // as they are.
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i * 4] = (byte) (p >> 16);
            data[i * 4 + 1] = (byte) (p >> 8);
            data[i * 4 + 2] = (byte) p;
            data[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int channels = mat.channels();
        if (mat.rows() != h || mat.cols() != w) {
            throw new CvException("matToBitmap: Mat is " + mat.cols() + "x" + mat.rows() + ", Bitmap is " + w + "x" + h);
        }
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)) {
            throw new CvException("matToBitmap: Mat must be CV_8UC1, CV_8UC3 or CV_8UC4, was " + CvType.typeToString(mat.type()));
        }
        byte[] data = new byte[w * h * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * channels;
            if (channels == 1) {
                int g = data[o] & 0xff;
                pixels[i] = 0xff000000 | g << 16 | g << 8 | g;
            } else {
                int a = channels == 4 ? data[o + 3] & 0xff : 0xff;
                pixels[i] = a << 24 | (data[o] & 0xff) << 16 | (data[o + 1] & 0xff) << 8 | (data[o + 2] & 0xff);
            }
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
