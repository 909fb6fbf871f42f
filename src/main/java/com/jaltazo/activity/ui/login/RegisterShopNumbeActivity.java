/*
 * Runs a registration-then-login flow for a shop-number sign-up. smsCode requests a check code and
 * starts the view's countdown. register submits the shopkeeper phone, shop code, password and
 * check code, and on success logs in automatically 300 ms later. login resets and rewrites the
 * PreferencesHelper session and binds a push alias. It then either opens the store chooser or
 * chains selectShop, getShopInfoExtend and getConfigData, the last of which opens MainActivity and
 * closes this screen; the later steps read back the account and loginWay that login saved.
 */
package com.jaltazo.activity.ui.login;

import android.content.Intent;
import android.os.Handler;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.model.LoginModel;
import com.jaltazo.activity.ui.login.view.RegisterShopNumberView;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class RegisterShopNumbeActivity extends ActivityPresenter<RegisterShopNumberView, LoginModel> {

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    public void smsCode(final String phone, String checkType) {
        modelDelegate.smsCode(phone, checkType, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                // Loading is shown on subscribe and hidden in both onNext and onError, so this
                // request takes it down whichever way it ends.
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(@NonNull Object o) {
                super.onNext(o);
                viewDelegate.hideLoading();
                // The countdown starts only after the code request succeeds; a failed request
                // starts none.
                viewDelegate.starCountDown();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }


    /**
     * The fifth argument, phone, not shopkeeperPhoneNo, is the account used for the automatic
     * login. For example, register("A", "S", "pw", "1234", "B") later logs in as "B" with "pw".
     */
    public void register(final String shopkeeperPhoneNo, String shopCode, final String password, String checkCode, final String phone) {
        modelDelegate.noShoperRegister(shopkeeperPhoneNo, shopCode, password, checkCode, phone, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(@NonNull Object o) {
                super.onNext(o);
                // Loading is not hidden here, so it stays up across the 300 ms pause and into the
                // login, whose error path or a later step takes it down.
                toast("注册成功");
                // new Handler() posts to the looper of the thread running this callback. After 300
                // ms it logs in with an empty code and loginWay "2", which takes the phone branch
                // of login.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login(phone, password, "", "2");
                    }
                }, 300);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * 登录
     *
     * @param account 账号
     * @param password 密码
     */
    public void login(final String account, final String password, final String code, final String loginWay) {
        modelDelegate.login(account, password, code, loginWay, new CommonObserver<LoginVo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(@NonNull LoginVo loginVo) {
                super.onNext(loginVo);
                // Clearing first means keys this path does not rewrite, such as "shop" when a
                // store must be chosen, end up null or empty instead of keeping a previous
                // session's values.
                clearUserData();
                PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValue("user_type", loginVo.getUserType());
                PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValueObject("login", loginVo);
                PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValue("account", account);
                PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValue("password", password);
                PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValue("token", loginVo.getToken());
                // The stored loginWay comes from the response, not from the loginWay argument;
                // selectShop reads it back, and getShopInfoExtend parses it as an int.
                PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValue("loginWay", loginVo.getLoginWay() + "");
                // The branch follows the loginWay argument. "3" saves shop mode, stores the
                // account as shop_number and binds ACCOUNT_SHOP; anything else, such as
                // registration's "2", saves phone mode and binds ACCOUNT_PHONE.
                if (loginWay.equals("3")) {
                    PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValue("loginMode", "shop");
                    PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValue("shop_number", account);
                    // The alias result arrives on its own callback, which only logs it; the
                    // routing below does not wait for it.
                    PushAgent.getInstance(RegisterShopNumbeActivity.this).setAlias(account, "ACCOUNT_SHOP", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            if (isSuccess)
                                LogUtil.e("uPush", "onMessage: 别名绑定成功");
                            else
                                LogUtil.e("uPush", "onMessage: 别名绑定失败");
                        }
                    });
                } else {
                    PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValue("loginMode", "phone");
                    PushAgent.getInstance(RegisterShopNumbeActivity.this).setAlias(account, "ACCOUNT_PHONE", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            if (isSuccess)
                                LogUtil.e("uPush", "onMessage: 别名绑定成功");
                            else
                                LogUtil.e("uPush", "onMessage: 别名绑定失败");
                        }
                    });
                }
                // When needSelected is 1, the whole shop list goes to ChouseStoreActivity with
                // type true; this screen is not finished on this path.
                if (loginVo.getNeedSelected() == 1) {
                    Intent intent = new Intent(RegisterShopNumbeActivity.this, ChouseStoreActivity.class);
                    intent.putExtra("shop_list", (Serializable) loginVo.getShopList());
                    intent.putExtra("type", true);
                    startActivity(intent);
                } else {
                    // With exactly one shop, that entry is saved as "shop" before the chain
                    // starts, so it remains if the detail request fails. With a null list or any
                    // other size, config is fetched directly.
                    if (loginVo.getShopList() != null && loginVo.getShopList().size() == 1) {
                        PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValueObject("shop", loginVo.getShopList().get(0));
                        // The shop is selected, then its details are asked, then the config, whose answer closes this screen: in
                        // turn, so that the close cancels none of them; a failed step goes on to the next.
                        selectShop(loginVo.getShopList().get(0).getShopId(), loginVo.getToken());
                        return;
                    }
                    getConfigData();

                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }


    /**
     * On success, stores the config, its activity list and its image URL prefix, then opens
     * MainActivity and finishes this screen. It shows no loading of its own, so on error it hides
     * the one left up by login and the user stays here.
     */
    public void getConfigData() {
        modelDelegate.getConfigData(new CommonObserver<ConfigInfoVo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(@NonNull ConfigInfoVo configInfoVo) {
                super.onNext(configInfoVo);
                PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValueObject("config_info", configInfoVo);
                PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValueObject("ActivityList", configInfoVo.getActivityList());
                PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValue("image_head", configInfoVo.getImageUrlPrefix());
                startActivity(new Intent(RegisterShopNumbeActivity.this, MainActivity.class));
                finishMyself();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }


    /**
     * 选择门店
     *
     * @param shopId
     * @param token
     */
    public void selectShop(final String shopId, final String token) {
        // Success and failure both continue to getShopInfoExtend with the account and loginWay
        // saved by login, so a failed selection still reaches the config step.
        modelDelegate.selectShop(shopId, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(@NonNull Object o) {
                super.onNext(o);
                getShopInfoExtend(shopId, token, PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).getValue("account"),
                        PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).getValue("loginWay"));
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                getShopInfoExtend(shopId, token, PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).getValue("account"),
                        PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).getValue("loginWay"));
            }
        }, provider);
    }


    /**
     * 选择门店之后的门店详细信息
     *
     * @param shopId
     * @param token
     */
    public void getShopInfoExtend(String shopId, String token, String account, String loginWay) {
        // loginWay must hold digits, since Integer.parseInt throws on anything else before the
        // request is made; the value saved as getLoginWay() + "", for example "2", parses back to
        // 2.
        modelDelegate.getShopInfoExtend(shopId, token, account, Integer.parseInt(loginWay), new CommonObserver<LoginVo.ShopListBean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(@NonNull LoginVo.ShopListBean shopListBean) {
                super.onNext(shopListBean);
                // The detailed shop replaces the list entry that login saved under "shop"; on
                // error that entry stays and config still loads.
                PreferencesHelper.getInstance().init(RegisterShopNumbeActivity.this).setValueObject("shop", shopListBean);
                getConfigData();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                getConfigData();
            }
        }, provider);
    }


    /**
     * Called only from login's success path, before any new values are written: token, password,
     * account, loginMode and loginWay become empty strings, and login and shop become null.
     */
    private void clearUserData() {
        PreferencesHelper.getInstance().init(this).setValue("token", "");
        PreferencesHelper.getInstance().init(this).setValueObject("login", null);
        PreferencesHelper.getInstance().init(this).setValue("password", "");
        PreferencesHelper.getInstance().init(this).setValue("account", "");
        PreferencesHelper.getInstance().init(this).setValueObject("shop", null);
        PreferencesHelper.getInstance().init(this).setValue("loginMode", "");
        PreferencesHelper.getInstance().init(this).setValue("loginWay", "");
    }


    /**
     * 绑定View层
     */
    @Override
    protected Class<RegisterShopNumberView> getViewClass() {
        return RegisterShopNumberView.class;
    }

    /**
     * 绑定Model层
     */
    @Override
    protected Class<LoginModel> getModelClass() {
        return LoginModel.class;
    }

}
