/*
 * Acts on every download-complete broadcast, without checking which download finished, and always
 * looks at one fixed file in the public Downloads folder. It verifies the file against the
 * installed app's package name and signatures, then starts an ACTION_VIEW activity with the APK
 * MIME type. On Android N and later the file is exposed through a FileProvider content URI, and on
 * earlier versions through a file URI.
 */
package com.jaltazo.activity.receive;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.beltelix.networksdk.utils.AppContext;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * After a download completes, opens the installer for Downloads/jaltazo.apk, but only if that
 * file is signed like this app.
 */
public class DownLoadCompleteReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            // Builds the path from external storage, e.g. <storage>/Download/jaltazo.apk, and the
            // check below reads the file again from this path.
            String savePathDir = Environment.getExternalStorageDirectory()+ "/" + Environment.DIRECTORY_DOWNLOADS;
            String savePathFile = savePathDir + "/jaltazo.apk";
            // A missing, unparsable or foreign-signed file ends the handling silently, with no
            // message to the user.
            if (!isSignedLikeThisApp(context, new File(savePathFile))) {
                return;
            }
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            // On the pre-N branch, setFlags below replaces this read grant.
            mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // The authority is this package's name plus ".fileprovider", so a FileProvider
                // must be declared with exactly that authority, or getUriForFile throws.
                Uri contentUri = FileProvider.getUriForFile(context,
                        AppContext.getContext().getPackageName() + ".fileprovider",
                        new File(savePathFile));
                mIntent.setDataAndType(contentUri,"application/vnd.android.package-archive");
                // started from a receiver context, so a new task is required
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else {
                Uri apk_uri=Uri.fromFile(new File(savePathFile));
                mIntent.setDataAndType(apk_uri, "application/vnd.android.package-archive");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(mIntent);
        }
    }

    /**
     * Returns true only when the file exists, parses as a package, has the same package name as
     * this app, and carries exactly the same set of signatures as the installed app.
     */
    private static boolean isSignedLikeThisApp(Context context, File apk) {
        if (!apk.isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, which is
        // handled as a failed check.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // HashSet comparison ignores order and collapses duplicates. An archive with one extra
            // or one missing signature does not match.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package info cannot be found, the check fails.
            return false;
        }
    }
}
