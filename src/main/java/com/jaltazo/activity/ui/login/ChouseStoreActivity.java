/*
 * Drives the store-picking step after login: the back key is blocked, the chosen store is sent to
 * the server, and the store details and app configuration are saved to preferences. selectShop
 * shows the loading view and, on success, reads the saved account and login way and passes them to
 * getShopInfoExtend, which stores the returned store under "shop". getConfigData saves the config,
 * its activity list and its image URL prefix, then opens the main screen and closes this one.
 * Every request goes through modelDelegate with provider passed along, and results come back
 * through CommonObserver callbacks.
 */
package com.jaltazo.activity.ui.login;

import android.content.Intent;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.model.ChouseStoreModel;
import com.jaltazo.activity.ui.login.view.ChouseStoreView;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

import io.reactivex.disposables.Disposable;

public class ChouseStoreActivity extends ActivityPresenter<ChouseStoreView, ChouseStoreModel> {

    @Override
    protected Class<ChouseStoreView> getViewClass() {
        return ChouseStoreView.class;
    }

    @Override
    protected Class<ChouseStoreModel> getModelClass() {
        return ChouseStoreModel.class;
    }

    @Override
    public void onBackPressed() {
        // Back only shows a toast asking the user to pick a store, so this screen cannot be left
        // with the back key.
        toast("请选择门店");
    }

    public void getConfigData() {
        modelDelegate.getConfigData(new CommonObserver<ConfigInfoVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(ConfigInfoVo configInfoVo) {
                super.onNext(configInfoVo);
                // One response fills three keys: the whole config object, its activity list on its
                // own, and the image URL prefix as a string. Each write re-inits the shared helper
                // with this Activity.
                PreferencesHelper.getInstance().init(ChouseStoreActivity.this)
                        .setValueObject("config_info", configInfoVo);
                PreferencesHelper.getInstance().init(ChouseStoreActivity.this)
                        .setValueObject("ActivityList", configInfoVo.getActivityList());
                PreferencesHelper.getInstance().init(ChouseStoreActivity.this)
                        .setValue("image_head", configInfoVo.getImageUrlPrefix());
                toast("登录成功");
                startActivity(new Intent(ChouseStoreActivity.this, MainActivity.class));
                finishMyself();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }

    public void selectShop(final String shopId, final String token, boolean isLogin) {
        modelDelegate.selectShop(shopId, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // Account and loginWay are read from preferences, where LoginActivity.login wrote
                // them after a successful login.
                String account = PreferencesHelper.getInstance().init(ChouseStoreActivity.this).getValue("account");
                String loginWay = PreferencesHelper.getInstance().init(ChouseStoreActivity.this).getValue("loginWay");
                getShopInfoExtend(shopId, token, account, loginWay);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    public void getShopInfoExtend(String shopId, String token, String account, String loginWay) {
        // loginWay is stored as a string and parsed here, so an empty or non-numeric value makes
        // Integer.parseInt throw before any request is made.
        modelDelegate.getShopInfoExtend(shopId, token, account, Integer.parseInt(loginWay),
                new CommonObserver<LoginVo.ShopListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(LoginVo.ShopListBean shopListBean) {
                        super.onNext(shopListBean);
                        // The server's detailed store record overwrites whatever was stored under
                        // "shop".
                        PreferencesHelper.getInstance().init(ChouseStoreActivity.this).setValueObject("shop", shopListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }, provider);
    }
}
