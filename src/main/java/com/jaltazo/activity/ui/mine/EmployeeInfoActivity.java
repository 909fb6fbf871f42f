/*
 * Presenter for viewing and editing one employee: it loads the record, loads option lists for the
 * form, and sends changes through the model delegate. Every request shows the loading indicator on
 * subscribe and hides it on result or error. An update needs a shop with a non-empty id in
 * preferences; without one the user is sent to login. A successful update sends the
 * "update_employee" local broadcast and then finishes this screen.
 */
package com.jaltazo.activity.ui.mine;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.ComboBoxListVo;
import com.jaltazo.activity.bean.EmployeeVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.EmployeeInfoModel;
import com.jaltazo.activity.ui.mine.view.EmployeeInfoView;
import com.jaltazo.activity.utils.PreferencesHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class EmployeeInfoActivity extends ActivityPresenter<EmployeeInfoView, EmployeeInfoModel> {

    /**
     * The loaded EmployeeVo is handed to getInfoFinish as received, with no checks here.
     */
    public void getInfo(String employeeId, String token) {
        modelDelegate.info(employeeId, token, new CommonObserver<EmployeeVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(EmployeeVo obj) {
                super.onNext(obj);
                viewDelegate.hideLoading();
                viewDelegate.getInfoFinish(obj);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * The shop id comes from the "shop" object in preferences, not from the arguments, and the
     * token is read from preferences as well.
     */
    public void update(String unused, String name, String position, String phone, String sex, String dressSize, String employeeId) {
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(this);
        String token = preferencesHelper.getValue("token");
        // If this lookup returns null, or the shop id is null or empty, no request is made and
        // control falls through to gotoLogin.
        LoginVo.ShopListBean shopListBean = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
        if (shopListBean != null) {
            String shopId = shopListBean.getShopId();
            if (!TextUtils.isEmpty(shopId)) {
                // The argument order differs from the add screen's submit: employeeId is added
                // last, after dressSize, and the token sits between phone and sex.
                modelDelegate.update(shopId, name, position, phone, token, sex, dressSize, employeeId, new CommonObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        viewDelegate.showLoading();
                    }

                    @Override
                    public void onNext(Object obj) {
                        super.onNext(obj);
                        viewDelegate.hideLoading();
                        toast("更新成功");
                        LocalBroadcastManager.getInstance(EmployeeInfoActivity.this).sendBroadcast(new Intent("update_employee"));
                        finishMyself();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.hideLoading();
                    }
                }, provider);
                // This return keeps the login redirect from running once a request has started.
                return;
            }
        }
        ApkUtils.gotoLogin();
    }

    /**
     * The token is again taken from preferences; the options go straight to setComboBox.
     */
    public void getComboBoxList() {
        String token = PreferencesHelper.getInstance().init(this).getValue("token");
        modelDelegate.getComboBoxList(token, new CommonObserver<List<ComboBoxListVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(List<ComboBoxListVo> list) {
                super.onNext(list);
                viewDelegate.hideLoading();
                viewDelegate.setComboBox(list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    protected Class<EmployeeInfoView> getViewClass() {
        return EmployeeInfoView.class;
    }

    @Override
    protected Class<EmployeeInfoModel> getModelClass() {
        return EmployeeInfoModel.class;
    }
}
