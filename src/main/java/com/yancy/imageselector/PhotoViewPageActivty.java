/*
 * Shows a full-screen, swipeable pager of image paths or URLs taken from the launching intent's
 * extras ("images", "position", "canSelect"), loading each page into a zoomable view with Glide.
 * In select mode a toggle marks the visible image as removed, and every toggle returns the whole
 * removed list as the activity result under "removeImages". Otherwise the download icon or a long
 * press saves the visible image. Saving first needs write-storage permission through
 * EasyPermissions. A background thread then asks Glide for a cached copy, which is copied into
 * DCIM if it exists; if not, FileUtil downloads the URL.
 */
package com.yancy.imageselector;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.beltelix.uisdk.utils.ToastUtil;
import com.yancy.imageselector.photoview.PhotoView;
import com.yancy.imageselector.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PhotoViewPageActivty extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private ViewPager viewPager;
    /**
     * Backs both the adapter and the select toggle; it comes from the "images" extra.
     */
    private List<String> imags;
    private TextView tv_num;
    /**
     * Image count captured once in onCreate; it is used only for the "n/total" label.
     */
    private int num;
    /**
     * Zero-based visible page, kept current by onPageSelected and read by the select toggle.
     */
    private int index;

    private ImageView iv_back;
    private ImageView iv_download;
    private ImageView iv_select;

    private View mRoot;

    private boolean canSelect = false;
    /**
     * Paths the user has unchecked; the toggle adds a path only when absent, so it holds no
     * duplicates.
     */
    private List<String> unSelectImages;
    private boolean isSelectImg = false;
    private static final int REQUEST_PERMISSION_CODE = 1005;
    private boolean isAlphaPerfit = false;
    /**
     * Built on the first long press and reused afterwards.
     */
    private DownloadTipDialog downloadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with popOneActivity in onDestroy; the two must stay balanced.
        ActivityManagerUtil.getInstance().pushOneActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.module_activity_photo_viewpage);
        unSelectImages = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        // With no extras there is nothing to show, so the activity closes before any view is
        // bound.
        if (bundle == null) {
            finish();
            return;
        }

        imags = bundle.getStringArrayList("images");
        index = bundle.getInt("position");
        canSelect = bundle.getBoolean("canSelect", false);
        num = imags.size();

        mRoot = findViewById(R.id.rootView);
        iv_back = findViewById(R.id.iv_back);
        iv_select = findViewById(R.id.iv_select);
        tv_num = findViewById(R.id.tv_num);
        iv_download = findViewById(R.id.iv_download);
        viewPager = findViewById(R.id.viewpage);

        // The label is one-based: position 0 of 5 images shows "1/5".
        tv_num.setText((index + 1) + "/" + num);
        iv_select.setVisibility(View.GONE);

        // Select and download icons are mutually exclusive, depending on canSelect.
        if (canSelect) {
            iv_download.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
        } else {
            iv_download.setVisibility(View.VISIBLE);
        }

        PhotoPageAdapter adapter = new PhotoPageAdapter();
        viewPager.setAdapter(adapter);
        // This runs before the listener is attached, so the first page never triggers
        // onPageSelected; the label set above covers it.
        viewPager.setCurrentItem(index);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with the pager so the select toggle acts on the visible
                // image.
                index = position;
                String path = imags.get(index);
                // A path in the removed list shows the unchecked icon; any other path shows
                // checked.
                if (unSelectImages.contains(path)) {
                    iv_select.setImageResource(R.mipmap.imageselector_select_uncheck);
                } else {
                    iv_select.setImageResource(R.mipmap.imageselector_select_checked);
                }
                tv_num.setText((position + 1) + "/" + num);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        iv_back.setOnClickListener(v -> finish());

        // Tapping once adds the current path to the removed list, and tapping again takes it out.
        iv_select.setOnClickListener(v -> {
            String path = imags.get(index);
            if (unSelectImages.contains(path)) {
                iv_select.setImageResource(R.mipmap.imageselector_select_checked);
                unSelectImages.remove(path);
            } else {
                iv_select.setImageResource(R.mipmap.imageselector_select_uncheck);
                unSelectImages.add(path);
            }

            // The result is replaced on every toggle with a copy of the full list, so the last
            // toggle before finishing wins; with no toggle no result is set.
            Intent intent = new Intent();
            Bundle bundle1 = new Bundle();
            bundle1.putStringArrayList("removeImages", new ArrayList<>(unSelectImages));
            intent.putExtras(bundle1);
            setResult(RESULT_OK, intent);
        });

        // Without permission the request is made here, and saving resumes in onPermissionsGranted
        // or onActivityResult.
        iv_download.setOnClickListener(v -> {
            if (EasyPermissions.hasPermissions(PhotoViewPageActivty.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkExistFile();
            } else {
                EasyPermissions.requestPermissions(PhotoViewPageActivty.this, "请授予读写存储权限", REQUEST_PERMISSION_CODE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });

    }

    /**
     * Pins fontScale to 1 so the system font-size setting does not scale this screen's text; for
     * example, a scale of 1.3 is reset to 1.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Creates a new PhotoView for each page with no recycling; destroyItem removes it from the
     * container.
     */
    class PhotoPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imags.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            RequestOptions options = new RequestOptions()
                    .centerInside()
                    .placeholder(R.mipmap.def_goods_img)
                    .error(R.mipmap.def_goods_img);
            // The same drawable serves as placeholder and error image; centerInside keeps the
            // whole picture visible.
            Glide.with(PhotoViewPageActivty.this)
                    .load(imags.get(position))
                    .apply(options)
                    .into(photoView);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A single tap on an image closes the viewer.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoViewPageActivty.this.finish();
                }
            });
            // Returning true consumes the long press so it does not also register as a click.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!canSelect) {//判断是否显示保存图片弹窗 canSelect = false 即显示弹窗
                        showDownloadDialog();//显示dialog弹窗
                    }
                    return true;
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison
            // suffices.
            return view == object;
        }

    }

    /*
     * 开启线程查看是否已存在该文件
     *
     * */
    private void checkExistFile() {
        // Returns quietly if onCreate ended before the list or pager was set up.
        if (imags == null || viewPager == null) {
            return;
        }

        String url = null;
        // The bounds check leaves url null for an out-of-range item, which ends the method.
        if (viewPager.getCurrentItem() < imags.size()) {
            url = imags.get(viewPager.getCurrentItem());
        }

        if (url == null) {
            return;
        }

        final String url_f = url;
        // future.get blocks until Glide finishes, so it must run off the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();

                // The application context keeps this request from being tied to the activity's
                // lifecycle.
                FutureTarget<File> future = Glide.with(getApplicationContext())
                        .downloadOnly()
                        .load(url_f)
                        .submit();

                File cacheFile = null;
                try {
                    // An interrupted or failed fetch leaves cacheFile null, which falls through to
                    // downloadFile.
                    cacheFile = future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                if (cacheFile == null || !cacheFile.exists()) {
                    // downloadFile is posted to the UI thread only while the activity is not
                    // finishing.
                    if (!isFinishing()) {
                        PhotoViewPageActivty.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadFile();
                            }
                        });
                    }
                } else {
                    // The copy runs on this worker thread; copyFile posts its own toast to the UI
                    // thread.
                    copyFile(cacheFile);
                }

            }
        }.start();
    }


    //下载文件到相册指定路径
    public void downloadFile() {
        // Reads the pager's current item, not the index field.
        String path = imags.get(viewPager.getCurrentItem());
        if (path == null) return;

        // The file name is a second-precision timestamp with a .jpg suffix.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");//格式化日期
        String formatDate = simpleDateFormat.format(new Date());
        String image = formatDate + ".jpg";
        //判断手机是否是小米
        String local_url;
        // When Build.BRAND equals the checked value, the file goes in a Camera subfolder;
        // otherwise it goes at the target root.
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            local_url = "/Camera/" + image;
        } else {  // 其他手机
            local_url = image;
        }
        // FileUtil performs the download; its per-activity state is released in onDestroy.
        FileUtil.getInstance().downloadFile(PhotoViewPageActivty.this, path, local_url);
    }

    //把文件复制到相册指定路径
    public void copyFile(File file) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");//格式化日期
        String formatDate = simpleDateFormat.format(new Date());
        String image = formatDate + ".jpg";
        //判断手机是否是小米
        String local_url;
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            local_url = "/Camera/" + image;
        } else {  // 其他手机
            local_url = image;
        }
        // The destination is DCIM under external storage, for example DCIM/<timestamp>.jpg or
        // DCIM/Camera/<timestamp>.jpg.
        File dest = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/" + local_url);

        // isSuccess turns true only if copyFile returns without an IOException.
        boolean isSuccess = false;
        try {
            FileUtil.copyFile(file, dest);
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        final boolean isSuccess_t = isSuccess;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess_t) {
                    ToastUtil.getInstance().showToast(getApplicationContext(), "图片已下载到 " + dest.getAbsolutePath() + " 路径下");
                } else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), "下载失败");
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Permission is checked again rather than relying on the granted list alone.
        if (requestCode == REQUEST_PERMISSION_CODE && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil.getInstance().showToast(this, "授权成功");
            checkExistFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog sends the user to app settings; coming back arrives in onActivityResult.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (!isFinishing()) {
                new AppSettingsDialog.Builder(PhotoViewPageActivty.this)
                        .setTitle("权限设置")
                        .setRationale("您拒绝读写权限，请前往APP应用设置中打开权限")
                        .build().show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result triggers this check, whatever the request code.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil.getInstance().showToast(this, "权限申请成功!");
            checkExistFile();
        } else {
            ToastUtil.getInstance().showToast(this, "权限申请失败!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FileUtil is cleaned up before the activity leaves the activity stack.
        FileUtil.getInstance().onDestroy(this);
        ActivityManagerUtil.getInstance().popOneActivity(this);
    }

    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new DownloadTipDialog(this, new DownloadTipDialog.DownSelectListener() {
                @Override
                public void onSelectDownload() {//选择保存图片
                    if (!isFinishing()) {
                        if (EasyPermissions.hasPermissions(PhotoViewPageActivty.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            checkExistFile();
                        } else {
                            EasyPermissions.requestPermissions(PhotoViewPageActivty.this, "请授予读写存储权限", REQUEST_PERMISSION_CODE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                }
            });
        }
        downloadDialog.show();
    }

}
