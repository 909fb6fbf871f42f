/*
 * Drives a form that submits a record for the logged-in shop, made of a chosen figure, a chosen
 * specification, a remark and one to three photos. The figure list is requested at start and
 * picked in a local picker. The specification list is requested for the chosen figure and shown on
 * SearchActivity, and the choice comes back through the "selectSpecification" local broadcast. The
 * public methods finishFigure, finishSpecifications, setPhotosData and addPhotosData take in lists
 * and photos and update the shared fields. On submit, photos are uploaded one at a time, each
 * upload carrying the attachment id returned by the one before, and the record is sent after the
 * last.
 */
package com.jaltazo.activity.ui.index.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.beltelix.networksdk.utils.AppContext;
import com.jaltazo.R;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.FigureVo;
import com.jaltazo.activity.bean.ImageVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.SpecificationsVo;
import com.jaltazo.activity.bean.UpLoadVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.index.InvailRecordCompainActivity;
import com.jaltazo.activity.ui.index.SearchActivity;
import com.jaltazo.activity.ui.index.adatper.ImageAdapter;
import com.jaltazo.activity.utils.BitmapUtils;
import com.jaltazo.activity.utils.DialogUtil;
import com.jaltazo.activity.utils.FileUtil;
import com.jaltazo.activity.utils.GlideLoader;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

public class InvailRecordCompainView extends ViewDelegate {

    /**
     * Request codes for the gallery selector and camera intent (1000, 1001) and for the camera,
     * write and read permission requests (1002 to 1004). They must stay distinct so each result
     * can be told apart.
     */
    public static final int REQUEST_CODE_SELECT_PHOTO = 1000;
    public static final int REQUEST_CODE_TAKE_PHOTO = 1001;
    public static final int CAMERA_REQUEST_CODE = 1002;
    public static final int WRITE_REQUEST_CODE = 1003;
    public static final int READ_REQUEST_CODE = 1004;
    RecyclerView rvList;
    EditText etCode, etRemark;
    TextView tvType, tvFigure, tvSubmit;
    /**
     * Photos shown in the strip, real photos first. While fewer than three photos are picked, the
     * last entry is the add-photo placeholder, which has an empty path and a positive pathID. So
     * the list never holds more than three entries: [add], [p1, add], [p1, p2, add] or [p1, p2,
     * p3].
     */
    List<ImageVo> list = new ArrayList<>();
    ImageAdapter adapter;
    InvailRecordCompainActivity instance;
    String token;
    String account;

    /**
     * Set by finishSpecifications and finishFigure. The figure list feeds the figure picker in
     * showPick, and the specification list is forwarded to SearchActivity.
     */
    List<SpecificationsVo> specificationsList = new ArrayList<>();
    List<FigureVo> figureList = new ArrayList<>();

    LocalBroadcastManager broadcastManager;
    LocalBroadcastReceiver receiver;
    /**
     * Camera target set in openCamera and read back in addPhotosData. tempFile is the same file as
     * a plain path, which is needed from N on, where imageUri is a content URI.
     */
    Uri imageUri;
    private File tempFile;
    String pathUrl;
    String shopId;
    /**
     * Both are sent with every upload: empty for a submission's first photo, then taken from the
     * previous upload's reply, so later photos go with the first photo's attachment.
     */
    String attachmentId,isTempUpload;
    String remark;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        token = preferencesHelper.getValue("token");
        LoginVo.ShopListBean shop = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
        account = preferencesHelper.getValue("account");
        // The assignment inside the condition stores the shop id. When no shop is saved or its id
        // is empty, the user is sent to login and shopId is left null or empty.
        if (shop != null && !TextUtils.isEmpty(shopId = shop.getShopId())) {
            return;
        }
        ApkUtils.gotoLogin();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_invail_record_compain;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.invail_compain);
        etCode = get(R.id.et_code);
        tvType = get(R.id.tv_type);
        tvFigure = get(R.id.tv_figure);
        tvSubmit = get(R.id.tv_submit);
        rvList = get(R.id.rv_list);
        etRemark = get(R.id.et_code_remark);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvList.setLayoutManager(linearLayoutManager);
        // The adapter shares the same list instance, so edits to list followed by
        // notifyDataSetChanged show up directly.
        adapter = new ImageAdapter(R.layout.item_image, list);
        rvList.setAdapter(adapter);
        initImage();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the placeholder carries a positive pathID, so only tapping it opens the
                // photo source dialog. Tapping a real photo does nothing.
                if (list.get(position).getPathID() > 0) {
                    showSelectImageType();
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // Below three entries the last one is the placeholder, so removing the
                        // tapped entry is enough, e.g. [p1, add] becomes [add].
                        if (list.size() < 3) {
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                        } else if (list.size() == 3) {
                            if (list.get(2).getPathID() == 0) {
                                list.remove(position);
                                ImageVo imageVo2 = new ImageVo();
                                imageVo2.setPath("");
                                imageVo2.setPathID(R.mipmap.icon_add_photo);
                                list.add(imageVo2);
                            } else {
                                list.remove(position);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
        // Receives the specification chosen on SearchActivity; it is unregistered in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("selectSpecification");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);
        setOnClickListener(onClickListener, R.id.tv_submit, R.id.tv_type, R.id.tv_figure);
        // Figures are requested up front, with an empty last argument, because the specification
        // step needs a figure first.
        instance.getFigureList(shopId,token,"");
    }

    private void showSelectImageType(){
        DialogUtil.getInstance().showGetPictureTypeDialog(getActivity(), new DialogUtil.OnDialogClickListener() {
            @Override
            public void onDialogClick(int type) {
                // Type 0 picks from the gallery and needs write storage permission; any other type
                // uses the camera and needs camera permission. When the permission is missing it
                // is only requested, and nothing opens on this tap.
                if (type==0){
                    if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        EasyPermissions.requestPermissions(getActivity(), getActivity().getString(R.string.read_write_permission_tip), READ_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        selectPhoto();

                    }
                } else {
                    if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
                        EasyPermissions.requestPermissions(getActivity(), getActivity().getString(R.string.camera_permission_tip), CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);
                    } else {
                        takePhoto();

                    }
                }
            }
        });
    }

    public void takePhoto() {
        openCamera();
    }

    public void openCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the current time down to the second, so each capture gets a new file in the
        // external storage root unless two captures start within the same second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = dateFormat.format(new Date()) + ".jpg";
        tempFile = new File(Environment.getExternalStorageDirectory(), filename);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    imageUri);
        } else {
            // Without write permission this call only requests it and returns without launching
            // the camera.
            if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(getActivity(), getActivity().getString(R.string.read_write_permission_tip), WRITE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
            String packageName = AppContext.getContext().getPackageName();
            // The authority must match a FileProvider declared under the package name plus
            // ".fileprovider", or getUriForFile throws.
            imageUri = FileProvider.getUriForFile(getActivity(), packageName + ".fileprovider", tempFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    imageUri);
        }
        getActivity().startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    private void submit(final int pos) {
        if (getActivity() == null) return;
        if (TextUtils.isEmpty(tvType.getText().toString())) {
            toast("请选择规格！");
            return;
        }
        if (TextUtils.isEmpty(tvFigure.getText().toString())) {
            toast("请选择花纹！");
            return;
        }
        // The first entry is still the placeholder when no photo was chosen.
        if (list.get(0).getPathID() > 0) {
            toast("请选择图片！");
            return;
        }
        // The remark is read once, when submit(0) runs, and saved in the field so the value sent
        // with the record is the one present when submit was tapped.
        remark = TextUtils.isEmpty(etRemark.getText().toString()) ? "" : etRemark.getText().toString();
        // A new submission starts a new attachment, whatever an earlier one left behind.
        if (pos == 0) {
            attachmentId = null;
            isTempUpload = null;
        }

        // Only real photos reach this point: pos 0 is checked above, and each later position is
        // checked for a non-empty path before the recursive call.
        File file = new File(list.get(pos).getPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        showLoading();
        // The loading indicator is shown for every photo but hidden only after the last upload or
        // on error.
        instance.upLoad(part,token,attachmentId,isTempUpload,new CommonObserver<UpLoadVo>(){
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(UpLoadVo t) {
                super.onNext(t);
                // Each reply's id replaces the previous one, so the record is sent with the id
                // from the final upload. For example, with p1 and p2 the chain is upload(p1), then
                // upload(p2, id1), then submit with id2.
                attachmentId = t.getId();
                isTempUpload = "true";
                // upload the remaining images one by one, then submit the record
                if (pos + 1 < list.size() && !TextUtils.isEmpty(list.get(pos + 1).getPath())) {
                    submit(pos + 1);
                } else {
                    // The placeholder's empty path or the end of the list ends the chain. So [p1,
                    // p2, add] uploads two photos and [p1, p2, p3] uploads three.
                    hideLoading();
                    instance.submitErrorBarcode(shopId,token,account, tvType.getText().toString(),tvFigure.getText().toString(), attachmentId, remark);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed upload stops the chain: later photos are not uploaded and no record is
                // sent. attachmentId and isTempUpload keep their values until the next submit(0)
                // clears them.
                super.onError(ex);
                hideLoading();
            }
        });
    }

    public void selectPhoto() {
        // Single selection, so setPhotosData only uses the first path of the returned list.
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                .singleSelect()
                .filePath("/ImageSelector/Pictures")
                .requestCode(REQUEST_CODE_SELECT_PHOTO)
                .build();
        ImageSelector.open(getActivity(), imageConfig);
    }

    private void initImage() {
        if (list.size() == 0) {
            ImageVo imageVo = new ImageVo();
            imageVo.setPath("");
            imageVo.setPathID(R.mipmap.icon_add_photo);
            list.add(imageVo);
        }
        adapter.setNewData(list);
    }

    /**
     * Inserts the picked path before the last entry, the placeholder, then trims index 3. For
     * example, [p1, p2, add] becomes [p1, p2, p3, add], and dropping index 3 removes the
     * placeholder, leaving three photos. photos must hold at least one path.
     */
    public void setPhotosData(List<String> photos) {
        ImageVo imageVo = new ImageVo();
        imageVo.setPath(photos.get(0));
        list.add(list.size() - 1, imageVo);
        if (list.size() > 3) {
            list.remove(3);
        }
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_figure:
                    showPick(tvFigure);
                    break;
                case R.id.tv_submit:
                    submit(0);
                    break;
                case R.id.tv_type:
                    // Specifications are requested for the chosen figure's text, so a figure must
                    // be picked first.
                    if (TextUtils.isEmpty(tvFigure.getText().toString())) {
                        toast("请先选择花纹");
                        break;
                    }
                    instance.getSpecificationsList(shopId,token,tvFigure.getText().toString());
                    break;
            }
        }
    };

    /**
     * Builds option labels from the list that matches the given view and shows a one-column
     * picker. options1 is the index into those labels.
     */
    private void showPick(TextView textView) {
        List<String> dataList = new ArrayList<>();
        dataList.clear();
        switch (textView.getId()) {
            case R.id.tv_type:
                for (SpecificationsVo tyreVo : specificationsList) {
                    dataList.add(tyreVo.getText());
                }
                break;
            case R.id.tv_figure:
                for (FigureVo figureVo : figureList) {
                    dataList.add(figureVo.getText());
                }
                break;
        }

        OptionsPickerView pickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A new figure can change which specifications apply, so the earlier specification
                // is cleared.
                if (textView.getId() == R.id.tv_figure) {
                    tvType.setText("");
                }
                textView.setText(dataList.get(options1));
            }
        }).setCancelColor(getActivity().getResources().getColor(R.color.text_gray))
                .setSubmitColor(getActivity().getResources().getColor(R.color.orange))
                .build();
        pickerView.setPicker(dataList);
        pickerView.show();
    }

    /**
     * Stores the fetched list and opens SearchActivity with it and with the current specification
     * text, or empty when none is set. A choice sent back as a "selectSpecification" broadcast
     * with a "specs" extra lands in tvType.
     */
    public void finishSpecifications(List<SpecificationsVo> list) {
        specificationsList=list;
        String checkedSpecification = TextUtils.isEmpty(tvType.getText().toString()) ? "" : tvType.getText().toString();
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("specifications", (Serializable) specificationsList);
        intent.putExtra("tyreSize", checkedSpecification);
        getActivity().startActivity(intent);
    }

    public void finishFigure(List<FigureVo> list){
        figureList = list;
    }

    /**
     * Handles a finished camera capture; it does nothing if no capture URI was set. Before N the
     * file URI's path is the file itself; from N on the content URI path does not name a file, so
     * tempFile is used. The compressed copy's path is added under the same three-entry cap as
     * setPhotosData.
     */
    public void addPhotosData() {
        if (imageUri==null) return;
        FileUtil.getInstance().updateSystemMediaData(getActivity(),imageUri.getPath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pathUrl = imageUri.getEncodedPath();
        } else {
            pathUrl = tempFile.getAbsolutePath();
        }
        ImageVo imageVo = new ImageVo();
        imageVo.setPath(BitmapUtils.compressImage(pathUrl));
        list.add(list.size() - 1, imageVo);
        if (list.size() > 3) {
            list.remove(3);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initWidget so the receiver stops getting broadcasts once
        // the view is destroyed.
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Copies the "specs" extra of a "selectSpecification" broadcast into the specification field.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "selectSpecification":
                    String specifications = intent.getStringExtra("specs");
                    tvType.setText(specifications);
                    break;
            }

        }
    }
}
