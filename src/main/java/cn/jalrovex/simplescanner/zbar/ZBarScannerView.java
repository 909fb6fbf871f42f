package cn.jalrovex.simplescanner.zbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.jalrovex.simplescanner.base.OpenVcImageUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.jaltazo.activity.zbarscanner.ViewFinderView;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Camera preview (back camera, android.hardware.Camera) under the view finder. Each requested
 * preview frame is decoded on a worker thread: CODE128 inside the view finder's framing rect, then,
 * with openVCEnable, the region OpenVcImageUtil finds. A hit goes to the ResultHandler on the main
 * thread and no further result comes until getOneMoreFrame(); a miss requests the next frame.
 */
public class ZBarScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public boolean openVCEnable;

    private final ViewFinderView viewFinder;
    private final ResultHandler resultHandler;
    private final SurfaceView preview;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile Camera camera;
    private volatile int displayOrientation;
    private int session;
    private int previewWidth;
    private int previewHeight;
    private boolean surfaceReady;
    private boolean previewing;
    private boolean frameRequested;
    private boolean autoFocusLoop;
    private boolean shouldAdjustFocusArea;
    private Boolean flashState;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    private final Runnable autoFocusTask = new Runnable() {
        @Override
        public void run() {
            if (camera == null || !previewing || !autoFocusLoop) {
                return;
            }
            try {
                camera.autoFocus((success, c) -> scheduleAutoFocus());
            } catch (RuntimeException e) {
                scheduleAutoFocus();
            }
        }
    };

    public ZBarScannerView(Context context, ViewFinderView viewFinder, ResultHandler resultHandler) {
        super(context);
        this.viewFinder = viewFinder;
        this.resultHandler = resultHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(com.google.zxing.BarcodeFormat.CODE_128));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewFinder, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Focuses (and meters, where the camera allows focus areas) on the framing rect. */
    public void setShouldAdjustFocusArea(boolean shouldAdjustFocusArea) {
        this.shouldAdjustFocusArea = shouldAdjustFocusArea;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        int cameraId = -1;
        int orientation = 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                orientation = info.orientation;
                break;
            }
        }
        Camera opened;
        try {
            opened = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            opened = null;
        }
        if (opened == null) {
            return;
        }
        camera = opened;
        displayOrientation = (orientation - displayRotation() + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);
        configure();
        decodeThread = new HandlerThread("ZBarScannerView");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (surfaceReady) {
            startPreview();
        }
        requestFrame();
        viewFinder.startAnimator();
    }

    public void stopCamera() {
        if (camera == null) {
            return;
        }
        session++;
        mainHandler.removeCallbacksAndMessages(null);
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        previewing = false;
        frameRequested = false;
        decodeThread.quit();
        decodeThread = null;
        decodeHandler = null;
    }

    /** Lets the next preview frame be decoded after a result was delivered. */
    public void getOneMoreFrame() {
        requestFrame();
    }

    public boolean isFlashOn() {
        Camera current = camera;
        return current != null && Camera.Parameters.FLASH_MODE_TORCH.equals(current.getParameters().getFlashMode());
    }

    public void setFlash(boolean flag) {
        flashState = flag;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (applyFlash(parameters, flag)) {
            camera.setParameters(parameters);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera unused) {
        if (!frameRequested || camera == null || data == null) {
            return;
        }
        frameRequested = false;
        final int current = session;
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(() -> {
            final Result result = decode(data, width, height);
            mainHandler.post(() -> {
                if (current != session || camera == null) {
                    return;
                }
                if (result != null) {
                    resultHandler.handleResult(result);
                } else {
                    requestFrame();
                }
            });
        });
    }

    /**
     * Decodes one NV21 preview frame of width x height as the camera delivers it: the part under
     * the framing rect, turned the way it is displayed. Returns null when nothing is found.
     */
    public Result decode(byte[] data, int width, int height) {
        if (data == null || data.length < width * height) {
            return null;
        }
        int rotation = displayOrientation;
        Rect rect = frameRectInPreview(width, height, rotation);
        com.google.zxing.Result found = decodeLuminance(turnCrop(data, width, rect, rotation),
                rotation % 180 == 0 ? rect.width() : rect.height(),
                rotation % 180 == 0 ? rect.height() : rect.width());
        Camera current = camera;
        if (found == null && openVCEnable && current != null) {
            Bitmap region = OpenVcImageUtil.imageDeallAll(data, current, rect);
            if (region != null) {
                found = decodeBitmap(region, rotation);
                region.recycle();
            }
        }
        if (found == null || TextUtils.isEmpty(found.getText())) {
            return null;
        }
        Result result = new Result();
        result.setContents(found.getText());
        result.setBarcodeFormat(found.getBarcodeFormat() == com.google.zxing.BarcodeFormat.CODE_128
                ? BarcodeFormat.CODE128 : BarcodeFormat.NONE);
        result.setQuality(1);
        return result;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    private void requestFrame() {
        if (camera == null) {
            return;
        }
        frameRequested = true;
        camera.setOneShotPreviewCallback(this);
    }

    private void startPreview() {
        if (previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            return;
        }
        previewing = true;
        if (frameRequested) {
            camera.setOneShotPreviewCallback(this);
        }
        if (shouldAdjustFocusArea) {
            adjustFocusArea();
        }
        if (autoFocusLoop) {
            mainHandler.post(autoFocusTask);
        }
    }

    private void scheduleAutoFocus() {
        mainHandler.removeCallbacks(autoFocusTask);
        mainHandler.postDelayed(autoFocusTask, 1000);
    }

    private void configure() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    int area = size.width * size.height;
                    if (area <= 1920 * 1080 && (best == null || area > best.width * best.height)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            autoFocusLoop = false;
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocusLoop = true;
            }
            if (flashState != null) {
                applyFlash(parameters, flashState);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            autoFocusLoop = false;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
    }

    private void adjustFocusArea() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() <= 0 || viewFinder.getFramingRect() == null) {
                return;
            }
            Rect rect = frameRectInPreview(previewWidth, previewHeight, displayOrientation);
            Rect area = new Rect(rect.left * 2000 / previewWidth - 1000, rect.top * 2000 / previewHeight - 1000,
                    rect.right * 2000 / previewWidth - 1000, rect.bottom * 2000 / previewHeight - 1000);
            List<Camera.Area> areas = Collections.singletonList(new Camera.Area(area, 1000));
            parameters.setFocusAreas(areas);
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
        }
    }

    private static boolean applyFlash(Camera.Parameters parameters, boolean on) {
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode) || mode.equals(parameters.getFlashMode())) {
            return false;
        }
        parameters.setFlashMode(mode);
        return true;
    }

    private int displayRotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The framing rect (view coordinates) in the coordinates of the frame as the camera gives it. */
    private Rect frameRectInPreview(int width, int height, int rotation) {
        Rect finder = viewFinder.getFramingRect();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (finder == null || viewWidth <= 0 || viewHeight <= 0) {
            return new Rect(0, 0, width, height);
        }
        boolean swap = rotation % 180 != 0;
        int shownWidth = swap ? height : width;
        int shownHeight = swap ? width : height;
        Rect d = new Rect(finder.left * shownWidth / viewWidth, finder.top * shownHeight / viewHeight,
                finder.right * shownWidth / viewWidth, finder.bottom * shownHeight / viewHeight);
        Rect rect;
        switch (rotation) {
            case 90:
                rect = new Rect(d.top, height - d.right, d.bottom, height - d.left);
                break;
            case 180:
                rect = new Rect(width - d.right, height - d.bottom, width - d.left, height - d.top);
                break;
            case 270:
                rect = new Rect(width - d.bottom, d.left, width - d.top, d.right);
                break;
            default:
                rect = d;
        }
        if (!rect.intersect(0, 0, width, height) || rect.isEmpty()) {
            return new Rect(0, 0, width, height);
        }
        return rect;
    }

    /** Copies rect out of a luminance plane, turned clockwise by rotation degrees. */
    private static byte[] turnCrop(byte[] plane, int planeWidth, Rect rect, int rotation) {
        int cropWidth = rect.width();
        int cropHeight = rect.height();
        int outWidth = rotation % 180 == 0 ? cropWidth : cropHeight;
        byte[] out = new byte[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            int rowStart = (rect.top + y) * planeWidth + rect.left;
            for (int x = 0; x < cropWidth; x++) {
                int outX;
                int outY;
                switch (rotation) {
                    case 90:
                        outX = cropHeight - 1 - y;
                        outY = x;
                        break;
                    case 180:
                        outX = cropWidth - 1 - x;
                        outY = cropHeight - 1 - y;
                        break;
                    case 270:
                        outX = y;
                        outY = cropWidth - 1 - x;
                        break;
                    default:
                        outX = x;
                        outY = y;
                }
                out[outY * outWidth + outX] = plane[rowStart + x];
            }
        }
        return out;
    }

    private com.google.zxing.Result decodeBitmap(Bitmap bitmap, int rotation) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luminance[i] = (byte) ((((p >> 16) & 0xFF) + 2 * ((p >> 8) & 0xFF) + (p & 0xFF)) / 4);
        }
        boolean swap = rotation % 180 != 0;
        return decodeLuminance(turnCrop(luminance, width, new Rect(0, 0, width, height), rotation),
                swap ? height : width, swap ? width : height);
    }

    private synchronized com.google.zxing.Result decodeLuminance(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
