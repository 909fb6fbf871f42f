/*
 * Runs SMS-code and account login on top of the presenter base. Each action passes its arguments
 * to the LoginModel delegate along with an observer that drives the view's loading state, and the
 * model delivers results on the main thread, tied to this screen's lifecycle. A successful login
 * writes the returned user data, account, login way, password and token to preferences, then binds
 * a push alias whose type depends on the login way. It then routes onward: to the store picker
 * when the server asks for a choice, to selectShop and then getShopInfoExtend when exactly one
 * store exists, and otherwise straight to the home screen.
 */
package com.jaltazo.activity.ui.login;

import android.content.Intent;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.model.LoginModel;
import com.jaltazo.activity.ui.login.view.SmsLoginView;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

/**
 * des:短信登录
 */
public class SmsLoginActivity extends ActivityPresenter<SmsLoginView, LoginModel> {

    /**
     * 短信验证码
     */
    public void smsCode(final String phone, final String type) {
        // The loading indicator shows on subscribe and hides on either outcome. Only a successful
        // response starts the resend countdown, so a failed request does not start it.
        modelDelegate.smsCode(phone, type, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                viewDelegate.hideLoading();
                viewDelegate.starCountDown();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * 登录
     */
    public void login(final String account, final String password, String code, final String loginWay) {
        // On success this observer never hides the loading indicator itself: the flow ends by
        // finishing the screen, or by selectShop, whose own observer hides it. Only onError hides
        // it here.
        modelDelegate.login(account, password, code, loginWay, new CommonObserver<LoginVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(LoginVo loginVo) {
                super.onNext(loginVo);
                toast("登录成功");
                // selectShop later reads "account" and "loginWay" back from preferences, so these
                // writes must happen before the single-store branch calls it.
                PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValue("user_type", loginVo.getUserType());
                PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValueObject("login", loginVo);
                PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValue("account", account);
                PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValue("loginWay", loginWay);
                PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValue("password", password);
                PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValue("token", loginVo.getToken());


                // Login way "3" is treated as a shop login: the mode becomes "shop", the account
                // is also kept as the shop number, and the alias uses the ACCOUNT_SHOP type. Any
                // other value gives mode "phone" and ACCOUNT_PHONE. loginWay must be non-null, or
                // equals throws here.
                if (loginWay.equals("3")) {
                    PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValue("loginMode", "shop");
                    PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValue("shop_number", account);
                    // The alias callback only logs its result, so a failed binding does not stop
                    // or delay the rest of the login flow.
                    PushAgent.getInstance(SmsLoginActivity.this).setAlias(account, "ACCOUNT_SHOP", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            if (isSuccess) {

                                LogUtil.e("uPush", "onMessage: 别名绑定成功");
                            } else {

                                LogUtil.e("uPush", "onMessage: 别名绑定失败");
                            }
                        }
                    });
                } else {

                    PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValue("loginMode", "phone");
                    // Same binding as the shop branch, differing only in the alias type.
                    PushAgent.getInstance(SmsLoginActivity.this).setAlias(account, "ACCOUNT_PHONE", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            if (isSuccess) {

                                LogUtil.e("uPush", "onMessage: 别名绑定成功");
                            } else {

                                LogUtil.e("uPush", "onMessage: 别名绑定失败");
                            }
                        }
                    });
                }
                //1表示需要选择门店，进入选择门店页面；否则进入首页
                if (loginVo.getNeedSelected() == 1) {
                    // The picker receives the whole store list as a Serializable extra under
                    // "shop_list", plus a true "type" flag. The cast means the list's runtime type
                    // must be serializable.
                    Intent intent = new Intent(SmsLoginActivity.this, ChouseStoreActivity.class);
                    intent.putExtra("shop_list", (Serializable) loginVo.getShopList());
                    intent.putExtra("type", true);
                    startActivity(intent);
                } else {
                    // With exactly one store, it is saved as "shop" at once, so a stored store
                    // exists even if both follow-up requests fail. The return skips the
                    // finishMyself below, leaving getShopInfoExtend to close the screen. A null
                    // list, or one with zero or several stores, falls through to the home screen.
                    if (loginVo.getShopList() != null && loginVo.getShopList().size() == 1) {
                        PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValueObject("shop", loginVo.getShopList().get(0));
                        // The shop is selected, then its details are asked, which open the home screen and close this one: in turn,
                        // so that the close cancels neither of them; a failed step goes on to the next.
                        selectShop(loginVo.getShopList().get(0).getShopId(), loginVo.getToken());
                        return;
                    }

                    Intent intent = new Intent(SmsLoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                // Reached only after the store picker or the home screen has been started; the
                // single-store path has already returned.
                finishMyself();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                viewDelegate.hideLoading();
            }
        }, provider);
    }


    /**
     * 选择门店
     */
    public void selectShop(final String shopId, final String token) {
        // Both outcomes continue to getShopInfoExtend with the same store id and token, plus the
        // account and login way read back from preferences. A failed selection therefore still
        // leads to the home screen.
        modelDelegate.selectShop(shopId, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                viewDelegate.hideLoading();
                getShopInfoExtend(shopId, token, PreferencesHelper.getInstance().init(SmsLoginActivity.this).getValue("account"),
                        PreferencesHelper.getInstance().init(SmsLoginActivity.this).getValue("loginWay"));

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                viewDelegate.hideLoading();
                getShopInfoExtend(shopId, token, PreferencesHelper.getInstance().init(SmsLoginActivity.this).getValue("account"),
                        PreferencesHelper.getInstance().init(SmsLoginActivity.this).getValue("loginWay"));
            }
        }, provider);
    }

    /**
     * 获取门店信息
     */
    public void getShopInfoExtend(String shopId, String token, String userName, String loginWay) {
        // The stored login way text is parsed to an int here, so it must hold a decimal number
        // such as "3". Otherwise NumberFormatException is thrown before any request is made. This
        // request shows no loading indicator.
        modelDelegate.getShopInfoExtend(shopId, token, userName, Integer.parseInt(loginWay), new CommonObserver<LoginVo.ShopListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(LoginVo.ShopListBean shopListBean) {
                super.onNext(shopListBean);
                // On success the detailed store record overwrites the one login saved under
                // "shop". On error that earlier record stays. The home screen opens and this
                // screen closes either way.
                PreferencesHelper.getInstance().init(SmsLoginActivity.this).setValueObject("shop", shopListBean);
                startActivity(new Intent(SmsLoginActivity.this, MainActivity.class));
                finishMyself();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                startActivity(new Intent(SmsLoginActivity.this, MainActivity.class));
                finishMyself();
            }
        }, provider);
    }

    @Override
    protected Class<SmsLoginView> getViewClass() {
        return SmsLoginView.class;
    }

    @Override
    protected Class<LoginModel> getModelClass() {
        return LoginModel.class;
    }
}
