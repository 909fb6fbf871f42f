/*
 * Presenter for changing or resetting a shop password. On success it shows a long toast asking for
 * a login with the new password, clears the stored session values, opens the login screen and
 * finishes only this screen. The loading indicator shown in onSubscribe is hidden in onError, but
 * not on success, where the screen closes instead.
 */
package com.jaltazo.activity.ui.mine;

import android.content.Intent;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.mine.model.UpdatePassWordModel;
import com.jaltazo.activity.ui.mine.view.UpdatePassWordView;
import com.jaltazo.activity.utils.PreferencesHelper;

import io.reactivex.disposables.Disposable;

public class UpdatePassWordShopActivity extends ActivityPresenter<UpdatePassWordView,UpdatePassWordModel>{

    /**
     * 修改密码 包括重置和修改
     * @param shopAccount
     * @param oldPassword
     * @param newPassword
     */
    public void  updatePassword(String shopAccount,String oldPassword,String newPassword){
        // The account and both passwords go to the model unchanged. This one call serves both
        // resetting and changing a password.
        modelDelegate.updatePassword(shopAccount, oldPassword,newPassword, new CommonObserver<Object>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                toastLong("密码已修改/重置，请使用新密码登录");
                PreferencesHelper helper=PreferencesHelper.getInstance().init(UpdatePassWordShopActivity.this);
                // Clears the same five keys as SettingActivity.logout, so the stored token and
                // password no longer hold the old session. The account key is kept.
                helper.setValue("token","");
                helper.setValueObject("login",null);
                helper.setValue("password","");
                helper.setValueObject("shop",null);
                helper.setValue("loginMode","");
                startActivity(new Intent(UpdatePassWordShopActivity.this, LoginActivity.class));
                // finishMyself closes only this screen, unlike logout, which also closes a parent.
                finishMyself();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        },provider);
    }

    @Override
    protected Class<UpdatePassWordView> getViewClass() {
        return UpdatePassWordView.class;
    }

    @Override
    protected Class<UpdatePassWordModel> getModelClass() {
        return UpdatePassWordModel.class;
    }
}
