/*
 * Handles the password reset screen: smsCode asks the server to send a verification code and
 * starts the view's countdown once it succeeds, and changePassword submits the phone, new password
 * and code. A successful change clears the stored session (token, login record, password, shop and
 * login mode), then opens the login screen and finishes this one. Both calls show the loading view
 * on subscribe and hide it on success or error.
 */
package com.jaltazo.activity.ui.login;

import android.content.Intent;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.model.LoginModel;
import com.jaltazo.activity.ui.login.view.ForgetPassWordView;
import com.jaltazo.activity.utils.PreferencesHelper;

import io.reactivex.disposables.Disposable;

public class ForgetPassWordActivity extends ActivityPresenter<ForgetPassWordView, LoginModel> {
    @Override
    protected Class<ForgetPassWordView> getViewClass() {
        return ForgetPassWordView.class;
    }

    @Override
    protected Class<LoginModel> getModelClass() {
        return LoginModel.class;
    }

    public void smsCode(String phone, String action) {
        modelDelegate.smsCode(phone, action, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                viewDelegate.hideLoading();
                // The countdown starts only after the server accepts the request, so a failed send
                // starts no countdown.
                viewDelegate.starCountDown();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    public void changePassword(String phone, String password, String smsCode) {
        modelDelegate.changePassword(phone, password, smsCode, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                viewDelegate.hideLoading();
                toastLong("密码已修改/重置，请使用新密码登录");
                PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(ForgetPassWordActivity.this);
                // Clears the saved credentials so the login screen starts without the old session;
                // unlike LoginActivity.clearUserData, the account and loginWay keys are left as
                // they were.
                preferencesHelper.setValue("token", "");
                preferencesHelper.setValueObject("login", null);
                preferencesHelper.setValue("password", "");
                preferencesHelper.setValueObject("shop", null);
                preferencesHelper.setValue("loginMode", "");
                Intent intent = new Intent(ForgetPassWordActivity.this, LoginActivity.class);
                startActivity(intent);
                finishMyself();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }
}
