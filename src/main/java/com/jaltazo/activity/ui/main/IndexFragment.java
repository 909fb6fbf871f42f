/*
 * Drives the home tab by reading the stored token and shop, sending requests through the model and
 * passing each result to the view, with a loading indicator shown and hidden around them. Loading
 * the shop target chains into loading the shared config, which is stored in preferences before the
 * view is told it is ready. Selecting a shop chains into fetching the extended shop info. That
 * fetch overwrites the stored "shop" entry that the unread count request later reads. Every
 * request is subscribed with the fragment's lifecycle provider.
 */
package com.jaltazo.activity.ui.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.ShopTargetInfoVo;
import com.jaltazo.activity.bean.SlideVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.main.model.IndexModel;
import com.jaltazo.activity.ui.main.view.IndexFragmentView;
import com.jaltazo.activity.utils.LoadingUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class IndexFragment extends FragmentPresenter<IndexFragmentView, IndexModel> {
    @Override
    protected Class<IndexFragmentView> getViewClass() {
        return IndexFragmentView.class;
    }

    @Override
    protected Class<IndexModel> getModelClass() {
        return IndexModel.class;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Gives the view a back reference so its handlers can call the request methods below.
        viewDelegate.setInstance(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands permission results straight to the view. MainActivity forwards its results to each
        // attached fragment, so they arrive here.
        viewDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void shopTargetInfo(String shopId) {
        // The token is read from preferences on each call rather than cached, so a token cleared
        // by a logout is seen by the next request.
        String token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
        modelDelegate.shopTargetInfo(shopId, token, new CommonObserver<ShopTargetInfoVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                LoadingUtil.getInstance().showLoadingDialog(getActivity());
            }

            @Override
            public void onNext(ShopTargetInfoVo require) {
                super.onNext(require);

                // When the fragment is detached, getActivity returns null, and the dialog close,
                // the view update and the config request are all skipped.
                if (getActivity() != null) {
                    LoadingUtil.getInstance().closeLoadingDialog();
                    viewDelegate.setShopTarget(require);
                    // Config is fetched only after a successful target response, so the view
                    // receives the target before finishConfig.
                    getConfigData();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure only the dialog is closed; the view gets nothing and the config is
                // not loaded.
                LoadingUtil.getInstance().closeLoadingDialog();
            }
        }, provider);
    }

    public void getAppCarousel(String shopId) {
        String token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
        modelDelegate.getAppCarousel(shopId, token, new CommonObserver<List<SlideVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(List<SlideVo> require) {
                super.onNext(require);
                viewDelegate.hideLoading();
                viewDelegate.finishCarousel(require);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    public void getConfigData() {
        modelDelegate.getConfigData(new CommonObserver<ConfigInfoVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(ConfigInfoVo require) {
                super.onNext(require);
                // Stores the whole config object, and separately its image URL prefix under
                // "image_head". Both are written before finishConfig, so the view can read them
                // from preferences once notified.
                PreferencesHelper.getInstance().init(getActivity()).setValueObject("config_info", require);
                PreferencesHelper.getInstance().init(getActivity()).setValue("image_head", require.getImageUrlPrefix());
                viewDelegate.finishConfig();
                viewDelegate.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    public void getUnReadCount(String token) {
        // Returns without a request when the fragment is detached, because preferences need the
        // activity as context.
        if (getActivity() == null) {
            return;
        }
        LoginVo.ShopListBean shopListBean = (LoginVo.ShopListBean) PreferencesHelper.getInstance().init(getActivity()).getValueObject("shop");
        // A missing stored shop, or one whose shop id is null or empty, sends the user to login
        // instead of making the request.
        if (shopListBean == null) {
            ApkUtils.gotoLogin();
            return;
        }
        String shopId = shopListBean.getShopId();
        if (TextUtils.isEmpty(shopId)) {
            ApkUtils.gotoLogin();
            return;
        }
        // Unlike the other requests here, the token comes from the caller rather than from
        // preferences.
        modelDelegate.getUnReadCount(token, shopId, new CommonObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Integer require) {
                super.onNext(require);
                viewDelegate.hideLoading();
                viewDelegate.unReadCount(require);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);

    }

    public void selectShop(String shopId, String token) {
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
                // Once the server accepts the selection, the stored account and login way are read
                // and passed on, so the stored shop entry is refreshed for the newly chosen shop.
                String account = PreferencesHelper.getInstance().init(getActivity()).getValue("account");
                String loginWay = PreferencesHelper.getInstance().init(getActivity()).getValue("loginWay");
                getShopInfoExtend(shopId, token, account, loginWay);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * loginWay must be a decimal integer string. Integer.parseInt throws NumberFormatException
     * before any request is made, for example for null or "". The result replaces the "shop" entry
     * that getUnReadCount reads.
     */
    public void getShopInfoExtend(String shopId, String token, String account, String loginWay) {

        modelDelegate.getShopInfoExtend(shopId, token, account, Integer.parseInt(loginWay), new CommonObserver<LoginVo.ShopListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);

            }

            @Override
            public void onNext(LoginVo.ShopListBean require) {
                super.onNext(require);
                // Stores the returned shop. A failure leaves the previous "shop" entry in place.
                PreferencesHelper.getInstance().init(getActivity()).setValueObject("shop", require);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }
}
