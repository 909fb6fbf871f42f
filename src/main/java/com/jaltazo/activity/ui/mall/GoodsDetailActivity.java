/*
 * Presenter for a goods detail screen. It loads one goods record through MyOrderModel, hands it to
 * GoodsDetailView, and then refreshes the cart contents shown on the same screen. Both detail
 * loaders call getShoppingCartList only after setData, so the cart section is filled after the
 * detail and never before it. Adding to the cart also ends in a cart refresh and announces the
 * change through two local broadcasts. The cart refresh depends on login data saved in
 * PreferencesHelper: if no shop with a shop id is stored, the user is sent to login instead.
 */
package com.jaltazo.activity.ui.mall;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.GoodsDetailView;
import com.jaltazo.activity.utils.LoadingUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class GoodsDetailActivity extends ActivityPresenter<GoodsDetailView, MyOrderModel> {
    /**
     * Loads the goods detail behind a loading dialog that stays up from subscription until the
     * result or an error arrives. On success the view gets the data, and then the cart list is
     * fetched.
     */
    public void getGoodsDetail(String activityGoodsId, String token) {
        modelDelegate.getGoodsDetail(activityGoodsId, token, new CommonObserver<GoodsDetailVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The dialog opens on subscribe, so it appears before the server answers. Both
                // onNext and onError close it again.
                LoadingUtil.getInstance().showLoadingDialog(GoodsDetailActivity.this);
            }

            @Override
            public void onNext(GoodsDetailVo goodsDetailVo) {
                super.onNext(goodsDetailVo);
                LoadingUtil.getInstance().closeLoadingDialog();
                viewDelegate.setData(goodsDetailVo);
                // The cart is fetched only after the detail has been set, so its result reaches a
                // view that already holds the new detail.
                getShoppingCartList();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingUtil.getInstance().closeLoadingDialog();
            }
        }, provider);
    }
    /**
     * Makes the same request and handles the result the same way as getGoodsDetail, but shows no
     * loading dialog.
     */
    public void getGoodsDetailBackGround(String activityGoodsId, String token) {
        modelDelegate.getGoodsDetail(activityGoodsId, token, new CommonObserver<GoodsDetailVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(GoodsDetailVo goodsDetailVo) {
                super.onNext(goodsDetailVo);
                viewDelegate.setData(goodsDetailVo);
                getShoppingCartList();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }
    /**
     * Adds the given quantity of one activity goods item to the cart of the given shop. The
     * quantity is forwarded as a string exactly as received.
     */
    public void shoppingCartAdd(String shopId, String userToken, String activityGoodsId, String promotionActivityId, String quantity) {
        modelDelegate.shoppingCartAdd(shopId, userToken, activityGoodsId, promotionActivityId, quantity, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                LoadingUtil.getInstance().showLoadingDialog(GoodsDetailActivity.this);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                LoadingUtil.getInstance().closeLoadingDialog();
                // Reloads the cart so that this screen matches the server after the add.
                getShoppingCartList();
                toast("添加购物车成功");
                // Local broadcasts are delivered only inside the app process. Receivers registered
                // for the "carNumChange" and "cartRefresh" actions react to the cart change.
                LocalBroadcastManager.getInstance(GoodsDetailActivity.this).sendBroadcast(new Intent("carNumChange"));
                LocalBroadcastManager.getInstance(GoodsDetailActivity.this).sendBroadcast(new Intent("cartRefresh"));

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingUtil.getInstance().closeLoadingDialog();
            }
        }, provider);
    }
    /**
     * Reads the token and the saved shop from preferences. A missing shop object and an empty shop
     * id both open login and return without sending any request. The token is not checked and is
     * passed on as read.
     */
    public void getShoppingCartList() {
        PreferencesHelper pHelper = PreferencesHelper.getInstance().init(this);
        String userToken = pHelper.getValue("token");
        LoginVo.ShopListBean shop = (LoginVo.ShopListBean) pHelper.getValueObject("shop");
        if (shop==null){
            ApkUtils.gotoLogin();
            return;
        }
        String shopId = shop.getShopId();
        if (TextUtils.isEmpty(shopId)){
            ApkUtils.gotoLogin();
            return;
        }
        // The result, a list of lists of cart entries, goes unchanged to finishData. An error
        // leaves the view as it was.
        modelDelegate.getShoppingCartList(shopId, userToken, new CommonObserver<List<List<CartVo>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(List<List<CartVo>> listList) {
                super.onNext(listList);
                    viewDelegate.finishData(listList);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }
    @Override
    protected Class<GoodsDetailView> getViewClass() {
        return GoodsDetailView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }
}
