/*
 * Turns a camera preview frame into a cropped colour bitmap of the region with the densest edges.
 * The OpenCV steps share one contract: each takes a Mat, releases it, and returns a new Mat, so a
 * caller must use only the returned Mat. imageDeallAll decodes the frame with createImage, then
 * chains gray, gsBlur, sobel, blur, thold, morphologyEx, erode and dilate into a binary mask.
 * Finally roi uses the largest outer contour of that mask to cut a rectangle from the colour
 * bitmap.
 */
package cn.jalrovex.simplescanner.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class OpenVcImageUtil {
    private static final String TAG = "OpenVcImageUtil";

    /**
     * Reads the preview format and size from the camera, JPEG-encodes only the given rect at
     * quality 100, and decodes that back to a Bitmap. It returns null if encoding reports failure
     * or decoding throws. The YuvImage is built outside the try, so its exceptions reach the
     * caller.
     */
    private static Bitmap createImage(byte[] data, Camera camera, Rect rect) {
        Bitmap bmp = null;
        Camera.Parameters parameters = camera.getParameters();
        int format = parameters.getPreviewFormat();
        int w = parameters.getPreviewSize().width;
        int h = parameters.getPreviewSize().height;

        YuvImage image = new YuvImage(data, format, w, h, null);
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (image.compressToJpeg(rect, 100, stream)) {
                bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * 灰度化
     */
    public static final Mat gray(Mat src) {
        Mat dst2 = new Mat();
        Imgproc.cvtColor(src, dst2, Imgproc.COLOR_BGR2GRAY);
        src.release();

        return dst2;
    }

    /**
     * 高斯模糊
     */
    public static final Mat gsBlur(Mat src) {
        Mat out = new Mat();
        Imgproc.GaussianBlur(src, out, new Size(3, 3), 0);
        src.release();

        return out;
    }

    /**
     * sobel 提取（水平检测和垂直检测）
     */
    public static final Mat sobel(Mat src) {
        Mat out = new Mat();
        Mat x = new Mat();
        Mat y = new Mat();
        Mat absx = new Mat();
        Mat absy = new Mat();

        Imgproc.Sobel(src, x, CvType.CV_16S, 1, 0, 3, 1, 0, Core.BORDER_DEFAULT);
        Imgproc.Sobel(src, y, CvType.CV_16S, 0, 1, 3, 1, 0, Core.BORDER_DEFAULT);
        Core.convertScaleAbs(x, absx);
        Core.convertScaleAbs(y, absy);
        Core.add(absx, absy, out);
        src.release();

        return out;
    }

    /**
     * 模糊
     */
    public static final Mat blur(Mat src) {
        Mat dst = new Mat();
        Imgproc.blur(src, dst, new Size(3, 3));
        src.release();

        return dst;
    }

    /**
     * 全局二值化（OTSU）
     */
    public static final Mat thold(Mat src) {
        Mat dst = new Mat();
        Imgproc.threshold(src, dst, 142, 255, Imgproc.THRESH_OTSU);
        src.release();

        return dst;
    }

    /**
     * 闭运算
     */
    public static final Mat morphologyEx(Mat src) {
        Mat dst = new Mat();
        Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3));
        Imgproc.morphologyEx(src, dst, Imgproc.MORPH_CLOSE, element);
        if (null != element) {
            element.release();
        }
        src.release();

        return dst;
    }

    /**
     * 腐蚀
     */
    public static final Mat erode(Mat src) {
        Mat dst = new Mat();
        Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3));
        Imgproc.erode(src, dst, element);
        if (null != element) {
            element.release();
        }
        src.release();

        return dst;
    }

    /**
     * 扩张
     */
    public static final Mat dilate(Mat src) {
        Mat dst = new Mat();
        Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3));
        Imgproc.dilate(src, dst, element);
        if (null != element) {
            element.release();
        }
        src.release();

        return dst;
    }

    /**
     * 提取roi
     */
    private static final Mat roi(Mat src, Bitmap bmp) {
        ArrayList<MatOfPoint> pointList = new ArrayList<>();
        Mat hierarchy = new Mat();
        Mat image = new Mat();
        Utils.bitmapToMat(bmp, image);

        Imgproc.findContours(src, pointList, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        hierarchy.release();

        if (pointList.isEmpty()) {
            image.release();
            return src;
        }

        // Picks the contour whose upright bounding box is largest; for box areas 40, 900 and 120,
        // index 1 wins.
        int maxIndex = 0;
        double maxValue = Imgproc.boundingRect(pointList.get(maxIndex)).area();
        for (int i = 0; i < pointList.size(); i++) {
            double v = Imgproc.boundingRect(pointList.get(i)).area();
            if (v > maxValue) {
                maxIndex = i;
                maxValue = v;
            }
        }

        MatOfPoint2f points = new MatOfPoint2f(pointList.get(maxIndex).toArray());
        RotatedRect rect = Imgproc.minAreaRect(points);
        // The crop is taken only when the minimum-area rectangle's angle is below 2; otherwise
        // null is returned.
        Mat crop = rect.angle < 2 ? image.submat(Imgproc.boundingRect(pointList.get(maxIndex))) : null;
        // Only the crop outlives this call; it keeps its own reference to the colour frame's pixels.
        points.release();
        for (MatOfPoint contour : pointList) {
            contour.release();
        }
        src.release();
        image.release();
        return crop;
    }

    /**
     * 依次执行以上的处理步骤
     */
    public static final Bitmap imageDeallAll(byte[] data, Camera camera, Rect rect) {
        Mat src = null;
        try {
            Bitmap bmp = createImage(data, camera, rect);
            // Conversion works on a mutable copy, while the decoded bmp stays as the colour frame
            // roi crops from.
            Bitmap copy = bmp != null ? bmp.copy(bmp.getConfig(), true) : null;

            if (bmp == null || copy == null) return null;

            src = new Mat();

            Utils.bitmapToMat(copy, src);

            // The order matters: each step consumes the previous Mat, and roi needs the binary
            // mask produced last.
            src = OpenVcImageUtil.gray(src);
            src = OpenVcImageUtil.gsBlur(src);
            src = OpenVcImageUtil.sobel(src);
            src = OpenVcImageUtil.blur(src);
            src = OpenVcImageUtil.thold(src);
            src = OpenVcImageUtil.morphologyEx(src);
            src = OpenVcImageUtil.erode(src);
            src = OpenVcImageUtil.dilate(src);
            src = OpenVcImageUtil.roi(src, bmp);

            // The output bitmap takes the crop's size, or the mask's size when no contour was
            // found.
            Bitmap target = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(src, target);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            if (copy != null && !copy.isRecycled()) {
                copy.recycle();
            }
            return target;


        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Releases whatever Mat the chain ended on; intermediate Mats were already released by
            // each step.
            if (src != null) {
                src.release();
            }
        }
        return null;
    }

    /**
     * 保存图片
     */
    private static void saveBitmap(Bitmap bmp, String name) {
        // Writes a quality-100 JPEG into a "code" folder on external storage. The file name is the
        // current millis followed by name, so repeated names do not collide.
        if (bmp == null) return;
        File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + "code");
        File file = new File(appDir, System.currentTimeMillis() + name + ".jpg");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
