/*
 * Presenter activity for the complaint screen that reports an error barcode with an attached
 * photo. It loads the specification and figure lists through the model, uploads an attachment
 * through ApiClient directly, and submits the complaint. Each model call shows the view's loading
 * indicator on subscribe and hides it on success or error. Only success results reach the view.
 * Photo picker and camera results come back through onActivityResult. Permission results are
 * forwarded to EasyPermissions, which calls back into onPermissionsGranted or onPermissionsDenied
 * on this activity.
 */
package com.jaltazo.activity.ui.index;

import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.R;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.FigureVo;
import com.jaltazo.activity.bean.SpecificationsVo;
import com.jaltazo.activity.bean.UpLoadVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.index.model.InvailRecordCompainModel;
import com.jaltazo.activity.ui.index.view.InvailRecordCompainView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that the forwarding in
 * onRequestPermissionsResult can pass this activity as the receiver of granted and denied results.
 */
public class InvailRecordCompainActivity extends ActivityPresenter<InvailRecordCompainView, InvailRecordCompainModel> implements EasyPermissions.PermissionCallbacks {

    @Override
    protected Class<InvailRecordCompainView> getViewClass() {
        return InvailRecordCompainView.class;
    }

    @Override
    protected Class<InvailRecordCompainModel> getModelClass() {
        return InvailRecordCompainModel.class;
    }

    /**
     * Unlike the other requests, this one bypasses the model and shows no loading indicator, so
     * the caller's observer must handle both the result and any UI feedback. The fixed "1" is
     * always sent as the fourth argument, between attachmentId and isTempUpload.
     */
    public void upLoad(MultipartBody.Part part, String token, String attachmentId, String isTempUpload, CommonObserver<UpLoadVo> commonObserver) {
        // The raw API observable is wrapped by ComposeEntityData first. The network call then runs
        // on an io thread and its result is delivered on the main thread. The subscription is
        // bound to ON_DESTROY, so a result arriving after the activity is destroyed does not reach
        // commonObserver.
        new ComposeEntityData<UpLoadVo>().apply(ApiClient.getInstance().getApiService().upLoad(part, token, attachmentId, "1", isTempUpload)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(commonObserver);
    }

    /**
     * Calls showLoading, then either hideLoading and finishSpecifications with the list on
     * success, or only hideLoading on error, so an error leaves the view's specification data
     * unchanged.
     */
    public void getSpecificationsList(String shopId, String token, String figure) {
        modelDelegate.getSpecificationsList(shopId, token, figure, new CommonObserver<List<SpecificationsVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(List<SpecificationsVo> value) {
                super.onNext(value);
                viewDelegate.hideLoading();
                viewDelegate.finishSpecifications(value);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * Mirrors getSpecificationsList, with the selected specifications value passed in place of
     * figure. A successful list goes to finishFigure.
     */
    public void getFigureList(String shopId, String token, String specifications) {
        modelDelegate.getFigureList(shopId, token, specifications, new CommonObserver<List<FigureVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(List<FigureVo> value) {
                super.onNext(value);
                viewDelegate.hideLoading();
                viewDelegate.finishFigure(value);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * All seven values are passed through to the model unchanged. Only a success toasts and closes
     * the activity. On error the indicator is hidden and the activity stays open.
     */
    public void submitErrorBarcode(String shopId, String token, String account, String specifications, String figure, String attachmentId, String remark) {
        modelDelegate.submitErrorBarcode(shopId, token, account, specifications, figure, attachmentId, remark, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object value) {
                super.onNext(value);
                viewDelegate.hideLoading();
                toast("提交成功");
                // Closing follows the toast, so the message is queued before the activity
                // finishes.
                finishMyself();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than the photo picker's and the camera's falls through with no
        // action.
        switch (requestCode) {
            case InvailRecordCompainView.REQUEST_CODE_SELECT_PHOTO:
                // 选择照片的回调
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen file paths as a string list under the
                    // "select_result" key. It is read only when the result is RESULT_OK, and the
                    // whole list is handed to the view.
                    ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                    // 获取到路径集合后刷新UI和处理业务逻辑等
                    viewDelegate.setPhotosData(pathList);
                }
                break;
            case InvailRecordCompainView.REQUEST_CODE_TAKE_PHOTO:
                // 拍照的回调
                if (resultCode == RESULT_OK) {
                    // No path is read from the returned intent here. addPhotosData is called with
                    // no arguments, so the view must already know where the photo was written.
                    viewDelegate.addPhotosData();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding with this as the callbacks target is what makes EasyPermissions invoke
        // onPermissionsGranted or onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Only READ_REQUEST_CODE opens the photo picker, and every other request code opens the
     * camera. For example, CAMERA_REQUEST_CODE reaches takePhoto through the else branch.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 同意了某些权限可能不是全部
        if (requestCode == InvailRecordCompainView.READ_REQUEST_CODE){
            viewDelegate.selectPhoto();
        }else {
            viewDelegate.takePhoto();
        }
    }

    /**
     * The message is the camera tip only for CAMERA_REQUEST_CODE, and the read/write tip for any
     * other code. Cancel passes a null listener, so it just dismisses the dialog.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 拒绝了某些权限
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_tip)
                .setMessage(requestCode==InvailRecordCompainView.CAMERA_REQUEST_CODE?R.string.camera_permission_tip:R.string.read_write_permission_tip)
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_APPLICATION_SETTINGS opens the system's general application
                        // settings screen. The user then has to find this app's permissions from
                        // there.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}
