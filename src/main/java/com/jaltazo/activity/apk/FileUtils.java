/*
 * Prepares and prunes the APK download directory, deletes files and directory trees, copies
 * streams, and launches the package installer. autoCleanDir caches its path in a static field, so
 * the first call fixes the location for the process and starts a one-week background pruning.
 */
package com.jaltazo.activity.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.beltelix.networksdk.utils.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p> 文件工具
 */
public class FileUtils {
    /**
     * Set by autoCleanDir to a path ending with the separator.
     */
    public static String DOWNLOAD_APP_DIR;

    /**
     * 打开安装包
     */
    public static void openApk(final Context context, final File file) {
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI used on Android N
        // and later.
        if (context == null || file == null) return;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later, the authority packageName + ".fileprovider" must match a
            // FileProvider declared by the app. Older versions use a plain file URI.
            uri = FileProvider.getUriForFile(context, AppContext.getContext().getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        if (uri != null) {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }


    /**
     * Receives the cumulative number of bytes written, not the size of each chunk.
     */
    public interface StreamWriteProgressListener {
        void onWriteSizeChanged(long totalReadSize);
    }

    /**
     * <p> 写入流，结束后关闭两个流
     */
    public static boolean writeStreamTo(InputStream inputStream, OutputStream outputStream, StreamWriteProgressListener streamWriteProgressListener) {
        // Copies in 1024-byte chunks and closes both streams in finally. A close failure returns
        // false even after a complete copy, because a return in finally replaces the try's return.
        try {
            byte[] buffer = new byte[1024];
            int len = inputStream.read(buffer);
            long size = 0L;
            int i = 0;
            while (len != -1) {
                outputStream.write(buffer, 0, len);
                size += len;
                // Reports on every eleventh chunk; with full reads, the first report is 11 × 1024
                // = 11264 bytes.
                if (streamWriteProgressListener != null && ++i > 10) {

                    streamWriteProgressListener.onWriteSizeChanged(size);
                    i = 0;
                }
                len = inputStream.read(buffer);
            }

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * <p> 删除文件
     */
    public static boolean delete(File file) {
        // Plain files are deleted directly, and anything else is treated as a directory and
        // emptied recursively through deleteDirectory.
        if (file.isFile()) {
            return file.delete();
        }

        return deleteDirectory(file);
    }

    /**
     * <p> 删除文件目录
     */
    public static boolean deleteDirectory(File directory) {
        // listFiles returns null for a non-directory or on an I/O error; the directory itself is
        // then deleted directly. The first failing child stops the walk.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!delete(file)) {
                    return false;
                }
            }
        }
        return directory.delete();
    }

    /**
     * <p> 自动清除目录文件
     */
    public static String autoCleanDir(final Context context) {
        if (context == null) return null;
        if (DOWNLOAD_APP_DIR != null) return DOWNLOAD_APP_DIR;
        // Uses the external storage root when it is mounted or not removable, otherwise the app
        // cache directory, giving "<root>/autoclear/".
        File storageDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? Environment.getExternalStorageDirectory() : context.getCacheDir();
        DOWNLOAD_APP_DIR = storageDir.getAbsolutePath() + File.separator + "autoclear" + File.separator;
        final File file = new File(DOWNLOAD_APP_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file != null) {
            // A background thread deletes files older than one week (7 × 24 × 3600 × 1000 =
            // 604800000 ms), so the caller gets the path without waiting for the cleanup.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    //清除一个星期之前的文件
                    clearFile(file, System.currentTimeMillis() - 604800000L);
                }
            }.start();
        }
        return DOWNLOAD_APP_DIR;
    }

    /**
     * <p> 清除最后修改时间早于 time 的文件
     */
    public static void clearFile(File file, long time) {
        // Walks subdirectories recursively but deletes only files, so directories stay. All errors
        // are swallowed.
        try {
            File files[] = file.listFiles();
            if (files == null) return;
            if (files.length <= 0) return;
            int len = files.length;
            for (int i = 0; i < len; i++) {
                if (files[i].isDirectory()) {
                    clearFile(files[i], time);
                } else {
                    if (files[i].lastModified() < time) {
                        files[i].delete();
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

}
