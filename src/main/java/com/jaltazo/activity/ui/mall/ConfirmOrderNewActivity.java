/*
 * Confirms an order whose products arrive as a JSON string, loading the shop's details for the
 * address and submitting through MyOrderModel's confirmPlaceBuy. Success broadcasts
 * "placeOrderRefresh", opens the order list and finishes; failure shows the server's message when
 * one exists. Back also broadcasts a cart refresh.
 */
package com.jaltazo.activity.ui.mall;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.beltelix.networksdk.exception.ErrorThrowable;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.ConfirmOrderNewView;

import io.reactivex.disposables.Disposable;

public class ConfirmOrderNewActivity  extends ActivityPresenter<ConfirmOrderNewView, MyOrderModel> {
    /**
     * Fills the address from the shop record; errors fall to the CommonObserver base.
     */
    public void getShopInfo(String shopId, String token){
        modelDelegate.getShopInfo(shopId, token, new CommonObserver<LoginVo.ShopListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(LoginVo.ShopListBean shopListBean) {
                super.onNext(shopListBean);
                viewDelegate.setAddress(shopListBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }

    /**
     * The indicator is shown before the request is even built, not in onSubscribe as elsewhere;
     * productDataListJson carries every product line in a single string.
     */
    public void confirmPlaceBuy(String shopId, String token, String productDataListJson, String activityId, String remark){
        viewDelegate.showLoading();
        modelDelegate.confirmPlaceBuy(shopId, token, productDataListJson, activityId, remark, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                viewDelegate.hideLoading();
                toast("下单成功");
                // "placeOrderRefresh" is sent without the index, state or search extras that the
                // order screen's own page switch adds.
                LocalBroadcastManager.getInstance(ConfirmOrderNewActivity.this).sendBroadcast(new Intent("placeOrderRefresh"));
                // The order list opens first, then this screen finishes.
                startActivity(new Intent(ConfirmOrderNewActivity.this, MyOrderActivity.class));
                finishMyself();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // show the server's message when there is one, else a generic failure text
                String message="下单失败";
                if (e instanceof ErrorThrowable){
                    ErrorThrowable t= (ErrorThrowable) e;
                    if (!TextUtils.isEmpty(t.message)){
                        message=t.message;
                    }
                }
                toast(message);
                // The indicator is hidden only after the toast, so both branches end with it
                // cleared.
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after the default back handling, so the cart reloads whether or not an order was
        // placed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cartRefresh"));
    }

    @Override
    protected Class<ConfirmOrderNewView> getViewClass() {
        return ConfirmOrderNewView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }
}
