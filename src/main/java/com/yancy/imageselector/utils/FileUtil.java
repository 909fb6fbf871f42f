/*
 * Saves media for the app. downloadFile queues a URL with the system DownloadManager into the
 * public DCIM folder under the given name. It then registers a completion receiver, which looks up
 * the queued task by its stored id and shows a toast with the saved path or a failure message. The
 * instance holds the DownloadManager, the latest task id and the registration flag, so onDestroy
 * must be called after a download to unregister the receiver. Static copyFile copies a file into a
 * replaced target, and other helpers ask the media scanner to index a path or take a video frame.
 */
package com.yancy.imageselector.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.beltelix.uisdk.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载图片和视频到sd卡
 */

public class FileUtil {
    /**
     * Created on first use; the download manager, task id and registration flag below live on it,
     * so callers going through getInstance share one download state.
     */
    private static FileUtil instance;
    private DownloadManager downloadManager;
    /**
     * Id returned by the most recent enqueue; each downloadFile call overwrites it, so status
     * checks only look at the latest download.
     */
    private long mTaskId;
    private FileUtil() {
    }
    public static FileUtil getInstance() {
        if (instance == null) {
            synchronized (FileUtil.class) {
                instance = new FileUtil();
            }
        }
        return instance;
    }

    /**
     * The broadcast intent itself is not read; each completion broadcast triggers a query for the
     * stored task id instead.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus(context);
        }
    };
    /**
     * Lets onDestroy unregister only when downloadFile has registered the receiver, and only once.
     */
    private boolean isRegister = false;

    /**
     * 将文件插入到系统多媒体库
     * @param context
     * @param path
     */
    public void updateSystemMediaData(Context context,String path) {
        // Asks the system media scanner to add the path to the MediaStore; the completion callback
        // does nothing with the result.
        MediaScannerConnection.scanFile(
                context,
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

    }
    /**
     * Returns a frame from the video at the given path or URL, leaving the choice of frame to
     * MediaMetadataRetriever since no time is passed.
     */
    public Bitmap getVideoThumbnail(String url) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(url);
        return media.getFrameAtTime();
    }
    /**
     * 开始下载
     * @param context
     * @param url
     */
    public void downloadFile(Context context,String url,String filename) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request=new DownloadManager.Request(uri);
        // The download shows a notification and is listed in the system downloads UI, and roaming,
        // mobile and metered networks are all allowed.
        request.setAllowedOverRoaming(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        // 设置允许使用计费网络(默认不允许计费网络)
        request.setAllowedOverMetered(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, filename);

        // 获取系统服务
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the task id that checkDownloadStatus later filters on.
        mTaskId = downloadManager.enqueue(request);
        // 注册接收广播
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Marks the receiver as registered; onDestroy must be called with a Context later to
        // unregister it.
        isRegister = true;
    }

    /**
     * Queries DownloadManager for the stored task id and acts only when a row exists: paused,
     * pending and running do nothing, success shows the local path and failure shows a message.
     */
    private void checkDownloadStatus(Context context) {
        DownloadManager.Query query=new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(mTaskId);
        Cursor c= downloadManager.query(query);
        if(c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    //正在下载
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if(uri != null && uri.startsWith("file:///")){
                        uri = uri.replace("file:///","");
                    }
                    ToastUtil.getInstance().showToast(context,"图片已下载到 " + uri +" 路径下");
                    break;
                case DownloadManager.STATUS_FAILED:
                    ToastUtil.getInstance().showToast(context,"下载失败");
                    break;
            }
        }
    }
    /**
     * Returns at once when both files have the same absolute path, because otherwise the source
     * would be deleted before it is read.
     */
    public static void copyFile(File sourceFile,File targetFile) throws IOException{
        if (sourceFile.getAbsolutePath().equals(targetFile.getAbsolutePath())) {

            return;
        }
        // Any existing target is deleted and recreated, with missing parent directories made
        // first, so the copy starts from an empty file.
        if(targetFile.exists()) {
            targetFile.delete();
        }
        if(!targetFile.exists()){
            if(!targetFile.getParentFile().exists()){
                targetFile.getParentFile().mkdirs();
            }
            targetFile.createNewFile();
        }
        InputStream inBuff=null;
        OutputStream outBuff=null;
        try {
            inBuff=new FileInputStream(sourceFile);
            outBuff=new FileOutputStream(targetFile);
            byte[] b=new byte[1024];
            int len;
            // Loops until read returns -1 at end of file, writing only the len bytes actually read
            // on each pass.
            while((len=inBuff.read(b))>=0){
                outBuff.write(b,0,len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The caller must not take a cut-short copy for a finished one.
            throw e;
        } finally{

            // Both streams are closed here whether the copy finished or threw.
            if(inBuff!=null)
                inBuff.close();

            if(outBuff!=null)
                outBuff.close();
        }
    }


    /**
     * Call it with the Context given to downloadFile; after the flag is cleared, repeated calls do
     * nothing.
     */
    public void onDestroy(Context context) {
        if(isRegister) {
            context.unregisterReceiver(receiver);
            isRegister = false;
        }
    }
}
