/*
 * Serves its view by loading the extended shop info for the address display, uploading a picture
 * and recording an attachment for the shop. It also passes camera and image selector results to
 * the view. Permission results, which MainActivity forwards to every attached fragment, go to
 * EasyPermissions with this fragment as callbacks, and its grant and denial handlers are empty.
 * Model requests are bound to the fragment's lifecycle provider.
 */
package com.jaltazo.activity.ui.main;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.UpLoadVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.main.model.MineModel;
import com.jaltazo.activity.ui.main.view.MineFragmentView;
import com.jaltazo.activity.utils.LoadingUtil;
import com.yancy.imageselector.ImageSelector;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import pub.devrel.easypermissions.EasyPermissions;

public class MineFragment extends FragmentPresenter<MineFragmentView, MineModel> implements EasyPermissions.PermissionCallbacks {

    @Override
    protected Class<MineFragmentView> getViewClass() {
        return MineFragmentView.class;
    }

    @Override
    protected Class<MineModel> getModelClass() {
        return MineModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.setInstance(this);
    }

    /**
     * loginWay is already an int here, so unlike IndexFragment.getShopInfoExtend no string parsing
     * can throw. The result only feeds setAddress and is not stored in preferences.
     */
    public void getShopInfoExtend(String shopId, String token, String account, int loginWay) {
        modelDelegate.getShopInfoExtend(shopId, token, account, loginWay, new CommonObserver<LoginVo.ShopListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                LoadingUtil.getInstance().showLoadingDialog(getContext());
            }

            @Override
            public void onNext(LoginVo.ShopListBean require) {
                super.onNext(require);
                LoadingUtil.getInstance().closeLoadingDialog();
                viewDelegate.setAddress(require);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingUtil.getInstance().closeLoadingDialog();
            }
        }, provider);
    }

    public void upLoad(MultipartBody.Part part, String token, String attachmentId, String isTempUpload, CommonObserver<UpLoadVo> commonObserver) {
        // Calls the API service directly instead of through the model, with a fixed "1" as the
        // fourth argument. The request runs on the I/O scheduler, delivers on the main thread and
        // is disposed when the lifecycle reaches ON_DESTROY. The caller's observer receives the
        // result.
        new ComposeEntityData<UpLoadVo>().apply(ApiClient.getInstance().getApiService().upLoad(part, token, attachmentId, "1", isTempUpload))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(commonObserver);
    }

    public void savePictureInfo(String shopId, String token, String attachmentId) {
        // The response reaches only the base observer, so the view is not told whether saving
        // succeeded.
        modelDelegate.savePictureInfo(shopId, token, attachmentId, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(Object require) {
                super.onNext(require);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than these two, and results other than RESULT_OK, are ignored.
        switch (requestCode) {
            // A camera capture only tells the view to add photos and reads no extras.
            case MineFragmentView.REQUEST_CODE_TAKE_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    viewDelegate.addPhotosData();
                }
            }
            break;
            case ImageSelector.IMAGE_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The selected paths are read from the "select_result" extra and passed to
                    // setPhotosData.
                    ArrayList<String> resultList = data.getStringArrayListExtra("select_result");
                    viewDelegate.setPhotosData(resultList);
                }
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions calls back into this fragment, and its grant and denial handlers are
        // empty, so results lead to no action here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
