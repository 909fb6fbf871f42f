/*
 * Drives the in-app upgrade flow. updateApk reads the AppInfo cached in preferences, and
 * needUpdate compares its version with the installed versionName. If the server version is newer,
 * a dialog is shown. Confirming calls updateApp, which either reopens an APK that is already on
 * disk or downloads it through NetFile with a progress dialog, then hands the file to
 * FileUtils.openApk. Cancelling a forced update calls gotoLogin, which removes the push alias,
 * clears the saved password and finishes activities for a fresh login.
 */
package com.jaltazo.activity.apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.beltelix.networksdk.utils.AppContext;
import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;

/**
 * 升级相关处理
 */
public class ApkUtils {

    /**
     * The dialog is used for both forced and optional updates; forceUpdate is only passed on. Back
     * cannot dismiss it, so the user must pick a button. If the context is not a live Activity,
     * nothing is shown and no callback fires.
     */
    public static void alertForceUpdateDialog(final Context context, final AppInfo appUpdate, final OnCallBack onCallBack){
        if(context==null || appUpdate == null)return;
        AlertDialog.Builder builder =new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("新版本："+appUpdate.versonName);
        builder.setMessage(appUpdate.versionContent);
        builder.setPositiveButton("立即更新",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                // The same forceUpdate flag tells updateApp whether to exit after launching the
                // installer and whether its progress dialog can be cancelled.
                updateApp(context,appUpdate.downloadUrl,appUpdate.versonName,appUpdate.forceUpdate);
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                // Only reports whether the update was forced; the caller decides the consequence,
                // for example logging out in updateApk.
                if(onCallBack!=null)onCallBack.onCancel(appUpdate.forceUpdate);
            }


        });
        // Skips showing when the activity is finishing, so no dialog window is attached to an
        // activity that is going away.
        if(context != null && context instanceof Activity && !((Activity) context).isFinishing()){
            builder.show();
        }
    }

    public static void updateApp(final Context context, String downloadUrl, String versionName, final boolean forceUpdate) {
        final String dirPath = FileUtils.autoCleanDir(context);
        // Dots are stripped from the version to form the file name, so "2.3.1" becomes "231" and
        // the file is "cst-231.apk".
        String path = versionName.trim().replace(".","");
        if(dirPath==null){
            ToastUtil.getInstance().showToast(context,"请开启读写权限！");
        }
        // dirPath from autoCleanDir already ends with a separator, so plain concatenation gives
        // the full file path.
        final File file = new File(dirPath + "cst-" + path + ".apk");
        final NetFile netFile = new NetFile(downloadUrl, file);
        // When NetFile reports no download is needed, the existing file goes straight to the
        // installer; otherwise the file is cleared before a fresh download.
        if(!netFile.needDownload()){
            FileUtils.openApk(context, file);
            // A forced update ends the process right after launching the installer, so the old
            // version does not keep running.
            if(forceUpdate)System.exit(0);
            return;
        }else{
            netFile.clearFile();
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("更新新版本");
        progressDialog.setMessage("下载更新包中...");
        // The bar shows 50 until the first progress callback replaces it.
        progressDialog.setProgress(50);
        // Only optional updates can be cancelled with the back key; forced ones stay on screen
        // until the download finishes.
        progressDialog.setCancelable(!forceUpdate);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // On dismiss, the download is cancelled only for forced updates. A dismissed optional
        // update keeps downloading and still opens the installer when it completes.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if( context instanceof Activity && !((Activity) context).isFinishing()){
                    if(progressDialog.isShowing())progressDialog.dismiss();
                }
                if(forceUpdate){
                    if(netFile.downloading()){
                        netFile.cancel();
                    }
                }
            }
        });
        if(context instanceof Activity && !((Activity) context).isFinishing()){
            if(!progressDialog.isShowing())progressDialog.show();
        }
        // Progress values go straight to the bar, which uses the ProgressDialog default maximum of
        // 100. Updates are ignored once the activity is finishing or the dialog is gone.
        netFile.setDownloadProgressListener(new NetFile.DownloadProgressListener() {
            @Override
            public void onFileDownloadProgressChanged(NetFile downloadingFile, int progress) {
                if( context instanceof Activity && !((Activity) context).isFinishing()){
                    if(progressDialog.isShowing())progressDialog.setProgress(progress);
                }
            }
        });
        netFile.registerDownloadListener(new NetFile.DownloadListener() {

            @Override
            public void onFileDownloadFinished(NetFile downloadedFile, NetResult result) {
                // On failure, the file is deleted so a later attempt does not find a leftover copy
                // on disk.
                if(result.ok()) {
                    FileUtils.openApk(context, netFile.file());
                }else{
                    ToastUtil.getInstance().showToast(context,"更新文件下载失败");
                    netFile.clearFile();
                }
                // This dismissal also triggers the onDismiss listener above.
                if( context instanceof Activity && !((Activity) context).isFinishing()){
                    if(progressDialog.isShowing())progressDialog.dismiss();
                }
            }
        });
        netFile.download();
    }

    /**
     * 判断app是否需要更新,如果需要更新弹出对话框，让用户选择是否进行更新
     */
    public static void updateApk(final Activity activity){
        // Reads the object that AppInfo.saveData stored under "appinfo".
        AppInfo appInfo = (AppInfo) PreferencesHelper.getInstance().init(AppContext.getContext()).getValueObject("appinfo");
        // The server flag, download URL and version name must all be present before the versions
        // are compared. A server version that is not newer than the installed one shows nothing.
        if(appInfo!=null && appInfo.needUpdate && !TextUtils.isEmpty(appInfo.downloadUrl) &&
                !TextUtils.isEmpty(appInfo.versonName)){
            if(ApkUtils.needUpdate(activity,appInfo.versonName)){
                ApkUtils.alertForceUpdateDialog(activity, appInfo, new OnCallBack() {
                    @Override
                    public void onCancel(boolean forceUpdate) {
                        // Cancelling a forced update logs out from any screen except
                        // LoginActivity, where the user simply stays. Cancelling an optional
                        // update only closes the dialog.
                        if(forceUpdate && activity!=null){
                            if(activity instanceof LoginActivity)return;
                            gotoLogin();
                        }
                    }
                });

            }
        }
    }

    /**
     * Same lookup as in updateApk but with the caller's context; a null context yields null.
     */
    public static AppInfo appInfo(final Context context) {
        if(context==null)return null;
        return (AppInfo) PreferencesHelper.getInstance().init(context).getValueObject("appinfo");
    }

    /**
     * 判断app是否需要更新
     *
     */
    public static boolean needUpdate(Context context,String appNetVersion) {
        // Compares dotted numeric versions segment by segment and returns true only when the
        // server version is strictly newer.
        if(context==null || TextUtils.isEmpty(appNetVersion))return false;
        try {
            String localPackageName = context.getPackageName();
            String appLocalVersion = context.getPackageManager().getPackageInfo(
                    localPackageName, 0).versionName;
            String[] netVersions = appNetVersion.split("\\.");
            String[] localVersions = appLocalVersion.split("\\.");
            // Pads the local version with ".0" so every server segment has a partner. For example,
            // local "1.2" against server "1.2.10" becomes "1.2.0".
            if (netVersions.length > localVersions.length) {
                // 补齐本地版本号的位数
                int x = netVersions.length - localVersions.length;
                for (int i = 0; i < x; i++) {
                    appLocalVersion += ".0";
                }
                localVersions = appLocalVersion.split("\\.");
            }
            // Continuing that example: 1=1, then 2=2, then 10>0 returns true. If the server
            // version is shorter, for example "1.2" against "1.2.5", only two segments are
            // compared, they match, and the result is false.
            for (int i = 0; i < netVersions.length; i++) {
                int a = Integer.parseInt(netVersions[i]);
                int b = Integer.parseInt(localVersions[i]);
                if (a > b) {
                    return true;
                }
                if (a < b) {
                    return false;
                }
            }

        } catch (Throwable e) {
            // Any failure, such as missing package info or a non-numeric segment like "1.2-beta",
            // falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    public static void gotoLogin() {
        PushAgent mPushAgent = PushAgent.getInstance(AppContext.getContext());
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(AppContext.getContext());
        String loginMode = preferencesHelper.getValue("loginMode");
        String account = preferencesHelper.getValue("account");
        // The stored login mode picks the alias type, "shop" for ACCOUNT_SHOP and anything else
        // for ACCOUNT_PHONE. The removal result is only logged.
        if (loginMode.equals("shop")) {
            mPushAgent.deleteAlias(account, "ACCOUNT_SHOP", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    LogUtil.e("uPush", "onMessage: b:" + b + " s: " + s);
                }
            });
        } else {
            mPushAgent.deleteAlias(account, "ACCOUNT_PHONE", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    LogUtil.e("uPush", "onMessage: b:" + b + " s: " + s);
                }
            });
        }
        // Only the password is cleared and the account is kept, then ActivityManagerUtil takes the
        // app back to login.
        PreferencesHelper.getInstance().init(AppContext.getContext()).setValue("password", "");
        ActivityManagerUtil.getInstance().finishAllActivityForLogin(AppContext.getContext());
    }
}
