/*
 * Confirms a single-product order: it loads the shop's details for the address section and submits
 * the settlement through MyOrderModel. A successful order notifies other screens by local
 * broadcast, closes this screen and opens the order list. Only the settlement shows a loading
 * indicator.
 */
package com.jaltazo.activity.ui.mall;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.ConfirmOrderView;

import io.reactivex.disposables.Disposable;

public class ConfirmOrderActivity extends ActivityPresenter<ConfirmOrderView, MyOrderModel> {

    /**
     * Fills the address from the shop record; no indicator is shown, and errors fall to the
     * CommonObserver base, so the address simply stays unset.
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
     * Every argument is passed as a string, quantity included, to suit the model's call.
     */
    public void orderSettlement(String shopId, String token, String productId, String activityId, String remark, String quantity){
        modelDelegate.orderSettlement(shopId, token, productId, activityId, remark, quantity, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // The toast reads "Order placed successfully".
                toast("下单成功");
                // "refreshGoodsDetail" lets a product-detail screen reload, and "placeOrder"
                // reaches receivers of that action.
                LocalBroadcastManager.getInstance(ConfirmOrderActivity.this).sendBroadcast(new Intent("refreshGoodsDetail"));
                LocalBroadcastManager.getInstance(ConfirmOrderActivity.this).sendBroadcast(new Intent("placeOrder"));
                viewDelegate.hideLoading();
                // This screen is finished before the order list is started, so going back from the
                // order list skips it.
                finishMyself();
                startActivity(new Intent(ConfirmOrderActivity.this, MyOrderActivity.class));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the indicator is hidden and the screen stays open so the user can
                // retry.
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected Class<ConfirmOrderView> getViewClass() {
        return ConfirmOrderView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }
}
