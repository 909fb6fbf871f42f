/*
 * Downloads a remote file over HTTP into a local file, continuing from a sibling "_tmp" file
 * through a Range header when that file already exists. download() checks for an app context, an
 * in-flight call, connectivity and an http/https URL, then issues an asynchronous GET. Its
 * DownloadHandler callback writes the body into the temp file, renames the temp file over the
 * target and posts the result to the network handler. Completion listeners fire once and are then
 * cleared, while progress goes to a single optional listener. A static map keyed by URL lets
 * callers share one instance per URL.
 */
package com.jaltazo.activity.apk;

import android.text.TextUtils;

import com.beltelix.networksdk.utils.AppContext;
import com.beltelix.uisdk.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class NetFile {

    /**
     * Process-wide URL-to-instance map; adding a second instance with the same URL replaces the
     * first, and no access to it is synchronized.
     */
    private static HashMap<String, NetFile>sCaches=new HashMap<String, NetFile>() ;
    public interface DownloadProgressListener{
        /**
         * 进度变更
         * @param progress 进度
         */
        void onFileDownloadProgressChanged(NetFile file, int progress);
    }

    public interface DownloadListener{
        /**
         *  下载完成
         */
        void onFileDownloadFinished(NetFile file, NetResult result);
    }

    protected String _url;
    protected File _file;
    private JSONObject _requestParam;
    private LinkedList<DownloadListener> _listeners;
    /**
     * Makes needDownload report true even when the file exists; cleared after a 304 answer or a
     * successful rename.
     */
    private boolean maybeModified=false;
    /**
     * Non-null only while a request is outstanding; downloading() tests it, and cancel, clearFile,
     * notifyDownloadRes and onFailure reset it.
     */
    private Call _call;
    private DownloadProgressListener downloadProgressListener;
    private File _tmpFile;

    public NetFile(String url,File file){
        this._url=url;
        this._file=file;
    }

    public NetFile(JSONObject requestParam,String url,File file){
        this._requestParam=requestParam;
        this._url=url;
        this._file=file;
    }

    public File file(){
        return this._file;
    }

    public void setMaybeModified(){
        this.maybeModified=true;
    }

    /**
     * 是否需要下载
     */
    public boolean needDownload(){
        // A missing file always needs downloading; an existing one needs it only when marked
        // maybe-modified.
        if (!this._file.exists())
            return true;
        if (this.maybeModified)
            return true;
        return false;
    }

    public String path() {
        return this._file.getAbsolutePath();
    }

    public boolean downloading(){
        return this._call!=null;
    }

    public void cancel(){
        if (this._call!=null){
            this._call.cancel();
            this._call=null;
        }
    }

    public void clearFile(){
        if (this._call!=null){
            this._call.cancel();
            this._call=null;
        }
        // Deleting the temp file too means the next download starts from byte zero instead of
        // resuming.
        if (this._tmpFile!=null){
            this._tmpFile.delete();
            this._tmpFile=null;
        }
        this._file.delete();
    }

    private File buildTmpFile(){
        // For example "/sdcard/a.apk" gives "/sdcard/a.apk_tmp".
        return new File(this._file.getAbsolutePath()+"_tmp");
    }

    public void download(){
        if (AppContext.getContext() == null)
            return;
        if (this.downloading())
            return;
        if (!NetUtils.isNetWorkConnected(AppContext.getContext())) {
            ToastUtil.getInstance().showToast(AppContext.getContext(), "网络不可用！");
            return;
        }
        this._tmpFile=this.buildTmpFile();
        // An unusable URL returns here without notifying any listener, so registered listeners
        // keep waiting.
        if (this.isIllegal(this._url))
            return;
        if (this._tmpFile.exists()) //断点续传
        {
            long len=this._tmpFile.length();
            Map<String,String> headers=new HashMap<String, String>();
            // The range start is the current temp file length, so the server can send only the
            // bytes still missing.
            headers.put("RANGE", StrUtil.linkObjects("bytes=",len,'-'));
            // Both branches pass true, so the handler always records the temp file length as its
            // base size; 0 when no temp file exists.
            this._call=NetBase.netWork().asyncDo(NetBase.HttpMethod.kHttpGet,this._url,null,false,headers,new DownloadHandler(true));
        } else {
            this._call = NetBase.netWork().asyncDo(NetBase.HttpMethod.kHttpGet, this._url, null, false, null, new DownloadHandler(true));
        }
    }

    protected void notifyDownloadRes(NetResult res){
        // Clearing the call first lets a listener start a new download from inside its callback.
        this._call=null;
        if (this._listeners==null) return;
        // Listeners are one-shot: the list is copied and cleared before the calls, so each
        // listener must register again for the next download, and a listener may register or
        // unregister during the loop without disturbing it.
        LinkedList<DownloadListener> listeners = new LinkedList<NetFile.DownloadListener>(this._listeners);
        this._listeners.clear();
        for (DownloadListener listener:listeners){
            listener.onFileDownloadFinished(this,res);
        }
    }

    private void notifyProgressUpdate(final int progress){
        if (this.downloadProgressListener!=null){
            // Progress is posted to the network handler, so the listener runs on that handler's
            // thread rather than the response thread.
            NetBase.netWork().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    downloadProgressListener.onFileDownloadProgressChanged(NetFile.this,progress);
                }
            });
        }
    }

    /**
     * 设置下载进度监听
     */
    public void setDownloadProgressListener(DownloadProgressListener downloadProgressListener){
        this.downloadProgressListener=downloadProgressListener;
    }

    /**
     *  注册下载完成监听
     */
    public void registerDownloadListener(DownloadListener listener){
        if (this._listeners==null){
            this._listeners=new LinkedList<NetFile.DownloadListener>();
        }
        this._listeners.add(listener);
    }

    /**
     *  取消下载完成监听
     */
    public void unregisterDownloadListener(DownloadListener listener){
        if (this._listeners==null) return;
        this._listeners.remove(listener);
    }

    private class DownloadHandler implements Callback{
        private boolean resume;
        DownloadHandler(boolean resume){
            this.resume=resume;
            if (this.resume)
                this.baseSize=(int)_tmpFile.length();
        }

        public void onProgress(long current,long len){
            // contentLength of a range response counts only the remaining bytes, so both terms add
            // baseSize; with 400 bytes already saved, 100 of 500 new bytes gives
            // (100+400)/(500+400)*100 = 55.
            int progress=(int)(1.0f*(current+this.baseSize)/(len+this.baseSize)*100);
            if (progress>this.oldProgress)
                this.oldProgress=progress;
            notifyProgressUpdate(progress);
        }

        int baseSize=0;
        int oldProgress=0;
        @Override
        public void onFailure(Call call, IOException e) {
            // Cleared on the callback thread before posting, so downloading() turns false before
            // listeners hear of the failure.
            _call = null;
            NetBase.netWork().getHandler().post(() -> {
                ToastUtil.getInstance().showToast(AppContext.getContext(), "文件下载失败！");
                notifyDownloadRes(new NetResult(-1, e.toString()));
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            // A 304 with an existing file counts as success without reading any body, and the file
            // is no longer treated as modified.
            if (response.code()==304 && _file.exists()){
                maybeModified=false;
                NetBase.netWork().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDownloadRes(NetResult.successRes());
                    }
                });
                return;
            }
            // Any other unsuccessful status reaches listeners as its code and message.
            if (!response.isSuccessful()) {
                NetBase.netWork().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDownloadRes(new NetResult(response.code(),response.message()));
                    }
                });
                return;
            }
            InputStream inputStream = null;
            FileUtils.StreamWriteProgressListener listener=null;
            NetResult finalError;
            long len;
            try {
                inputStream = response.body().byteStream();
                len = response.body().contentLength();
                if (downloadProgressListener!=null){
                    final long total = len;
                    listener=new FileUtils.StreamWriteProgressListener() {
                        @Override
                        public void onWriteSizeChanged(long size) {
                            onProgress(size,total);
                        }
                    };
                }
                // The stream is opened in append mode when resume is true and the server answered the
                // range (206), so the new bytes land after the bytes already in the tmp file; a full
                // body (200) replaces them.
                if (FileUtils.writeStreamTo(inputStream,new FileOutputStream(_tmpFile,this.resume && response.code()==206),listener)){
                    // The target is deleted before the rename, so if the rename fails the old file
                    // is already gone and only the temp file remains.
                    FileUtils.delete(_file);
                    // Fewer bytes on disk than the announced body length, or a failed rename,
                    // gives -100; the temp file is left in place, so a later download resumes from
                    // it.
                    if (len>_tmpFile.length() ||!_tmpFile.renameTo(_file))
                        finalError= new NetResult(-100);
                    else {
                        maybeModified=false;
                        finalError=NetResult.successRes();
                    }
                }
                else
                    finalError=new NetResult(-52);
            }catch (IOException e) {
                // An IOException while reading or writing also maps to -52.
                finalError = new NetResult(-52);
            } finally {
                // Both streams are closed before the result is posted, so a listener that reads or
                // moves the file finds it closed.
                if (inputStream != null)
                    inputStream.close();
                response.body().close();
            }
            final NetResult res = finalError;
            NetBase.netWork().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    notifyDownloadRes(res);
                }
            });
        }
    }

    private boolean isIllegal(String url) {
        return TextUtils.isEmpty(url) ||(url.startsWith("http://")==false && url.startsWith("https://")==false);
    }

    /**
     *  加入缓存，哪个Url，对应哪个本地存储
     */
    public static void addToCache(NetFile netFile){
        // The key is the instance's URL at the time it is added.
        sCaches.put(netFile._url,netFile);
    }

    /**
     * 以URL获取缓存的NetFile
     */
    public static NetFile getCache(String url) {
        return  sCaches.get(url);
    }

    /**
     * 以NetFile的URL从缓存中删除
     */
    public static void removeFromCache(NetFile netFile) {
        // Removes whatever entry holds this URL, even when it belongs to a different instance.
        sCaches.remove(netFile._url);
    }

}
