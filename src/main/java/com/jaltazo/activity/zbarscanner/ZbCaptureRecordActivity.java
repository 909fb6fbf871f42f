/*
 * Runs a camera barcode scanning screen that reports one decoded code and then closes. onCreate
 * reads the "type" extra, asks for camera and storage permissions, builds the scanner view with
 * its finder overlay and starts loading OpenCV. The camera runs only between onResume and onPause,
 * and only while both permissions are held. Each decoded result beeps and vibrates, then non-empty
 * text goes out as a local broadcast whose action depends on "type". EasyPermissions routes
 * permission results to a toast or a settings dialog, and coming back from settings without the
 * permissions closes the screen.
 */
package com.jaltazo.activity.zbarscanner;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jalrovex.simplescanner.zbar.Result;
import cn.jalrovex.simplescanner.zbar.ZBarScannerView;

import com.githang.statusbar.StatusBarCompat;
import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.R;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 扫码————记录
 */
public class ZbCaptureRecordActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Created in initZabView during onCreate, so onResume, onPause and onClick can use it without
     * null checks.
     */
    private ZBarScannerView zBarScannerView;
    private InactivityTimer inactivityTimer;
    private TextView textViewLamp;
    private ImageButton imageViewBack;
    /**
     * Applied to both the left and right channels, on MediaPlayer's 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.5f;
    /**
     * Vibration length in milliseconds.
     */
    private static final int VIBRATE_DURATION = 200;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    //扫码传过来的标志位；0:扫码   其他：扫码详情
    private String type = "0";

    private boolean vibrate = true;
    /**
     * Cleared in initZabView when the ringer is not in normal mode; once false, no player is
     * created.
     */
    private boolean playBeep = true;

    private Context context;
    private ViewFinderView viewFinderView;
    protected LifecycleProvider<Lifecycle.Event> provider;
    //管理/读取权限
    private static final int CAMERA_REQUEST_CODE = 1002;
    /**
     * Both entries must be granted; every hasPermissions check here requires all of them.
     */
    private final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    static {
        // Runs once when the class loads and is a process-wide AppCompat setting, not one tied to
        // this activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void handleResult(Result result) {
        // A null result gives no beep, no broadcast and no finish.
        if (result == null) {
            return;
        }
        // Feedback comes before the content check, so an empty code still beeps while the screen
        // stays open.
        playBeepSoundAndVibrate();
        dealResult(result.getContents());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //管理activity
        ActivityManagerUtil.getInstance().pushOneActivity(this);

        this.context = this;
        provider = AndroidLifecycle.createLifecycleProvider(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.orange), true);
        setContentView(R.layout.activity_capture_record);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps the default "0", which selects the list broadcast.
            String extraType = intent.getStringExtra("type");
            if (extraType != null) {
                type = extraType;
            }
        }

        inactivityTimer = new InactivityTimer(this);
        if (vibrate) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        //检查拍照 & 读写权限
        if (!EasyPermissions.hasPermissions(context, PERMS)) {
            // The request does not block setup: the views are still built, and startScanner keeps
            // the camera off until the permissions are present.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_tips), CAMERA_REQUEST_CODE, PERMS);
        }
        initView();
        // Runs after initView so zBarScannerView already exists when the flag is set on the
        // synchronous path.
        loadOpenCV();
    }

    private void initView() {

        textViewLamp = findViewById(R.id.tv_flash_lamp_record);
        imageViewBack = findViewById(R.id.activity_scan_back_record);
        textViewLamp.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        initZabView();
    }

    private void initZabView() {
        final ViewGroup flRecord = findViewById(R.id.fl_record);

        // The same finder view is handed to the scanner, and pauseScanner stops its animator.
        viewFinderView = new ViewFinderView(this);
        viewFinderView.setTipContent("请将条形码放入扫描框即可扫描");

        zBarScannerView = new ZBarScannerView(this, viewFinderView, this);
        zBarScannerView.setShouldAdjustFocusArea(true);
        flRecord.addView(zBarScannerView);

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate ringer modes turn the beep off; vibration is unaffected.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        if (vibrate) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
    }

    private void initBeepSound() {
        // The null check makes repeat calls do nothing once a player exists.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (Throwable t) {
                mediaPlayer = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //有权限时启动扫描
        startScanner();
        inactivityTimer.onResume();
    }

    private void startScanner() {
        // Checked on every resume, so permissions granted while the activity was paused take
        // effect here.
        if (EasyPermissions.hasPermissions(this, PERMS)) {
            zBarScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseScanner();
        inactivityTimer.onPause();
    }

    private void pauseScanner() {
        viewFinderView.stopAnimator();
        zBarScannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除activity
        inactivityTimer.shutdown();
        // Matches the pushOneActivity call in onCreate.
        ActivityManagerUtil.getInstance().popOneActivity(this);

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            // Rewinds so that each scan plays the clip from its start.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
        if (vibrate && vibrator != null) {
            vibrator.vibrate(ZbCaptureRecordActivity.VIBRATE_DURATION);
        }
    }

    /**
     * 判断扫码后拿到的结果并且进行分发
     */
    private void dealResult(String result) {
        // TextUtils.isEmpty treats null and "" alike: neither broadcasts nor closes the screen.
        if (!TextUtils.isEmpty(result)) {
            // Any type other than "0" uses the detail path; for example type "1" sends action
            // "scanDetail" with extra "barCodeDetail".
            if (type.equals("0")) {
                //通过本地广播发送扫码结果
                Intent intent = new Intent("scanList");
                intent.putExtra("barcode", result);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                //通过本地广播发送扫码结果
                Intent intent = new Intent("scanDetail");
                intent.putExtra("barCodeDetail", result);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            // One accepted result ends the screen, so each launch delivers at most one code.
            finish();
        }
    }

    /**
     * 加载OpenCV引擎
     */
    private void loadOpenCV() {
        // initDebug tries the bundled native libraries; if that fails, initAsync loads OpenCV
        // through the manager service and reports back through the callback.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, new BaseLoaderCallback(ZbCaptureRecordActivity.this) {
                @Override
                public void onManagerConnected(int status) {
                    // Only SUCCESS enables the OpenCV flag; other statuses go to
                    // BaseLoaderCallback's default handling.
                    if (status == LoaderCallbackInterface.SUCCESS) {
                        if (zBarScannerView != null)
                            zBarScannerView.openVCEnable = true;
                    } else {
                        super.onManagerConnected(status);
                    }
                }
            });
        } else {
            if (zBarScannerView != null)
                zBarScannerView.openVCEnable = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_flash_lamp_record:
                // The label is chosen from the state read back after setFlash, not from the
                // requested state.
                boolean isFlashOn = zBarScannerView.isFlashOn();
                zBarScannerView.setFlash(!isFlashOn);
                if (zBarScannerView.isFlashOn()) {
                    textViewLamp.setText("关闭闪光灯");
                } else {
                    textViewLamp.setText("打开闪光灯");
                }
                break;
            case R.id.activity_scan_back_record:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A partial grant shows no toast, since all of PERMS must be held.
        if (requestCode == CAMERA_REQUEST_CODE && EasyPermissions.hasPermissions(this, PERMS)) {
            ToastUtil.getInstance().showToast(this, "授权成功");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Avoids showing the dialog on an activity that is already closing.
            if (!isFinishing())
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限设置")
                        .setRationale("拒绝权限，请前往APP应用设置中打开权限")
                        .build()
                        .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the return from the settings screen opened by AppSettingsDialog, and the
        // activity closes if any permission is still missing.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, PERMS)) {
                ToastUtil.getInstance().showToast(this, "权限申请成功!");
            } else {
                ToastUtil.getInstance().showToast(this, "权限申请失败!");
                finish();
            }
        }
    }

}
