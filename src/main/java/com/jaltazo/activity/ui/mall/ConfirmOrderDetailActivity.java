/*
 * Confirms an order built from shopping-cart entries: it loads the shop's details for the address
 * and settles the chosen entries through MyOrderModel. On success it broadcasts refresh actions,
 * opens the order list and finishes itself. Leaving with back also broadcasts a cart refresh so
 * the cart view reloads.
 */
package com.jaltazo.activity.ui.mall;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.ConfirmOrderDetailView;

import io.reactivex.disposables.Disposable;

public class ConfirmOrderDetailActivity extends ActivityPresenter<ConfirmOrderDetailView, MyOrderModel> {

    /**
     * Fills the address from the shop record; errors fall to the CommonObserver base and leave it
     * unset.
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
     * ids names the cart entries to settle, as one string; no loading indicator is shown for this
     * call.
     */
    public void shoppingCartSettlement(String shopId, String token, String ids, String remark){
        modelDelegate.shoppingCartSettlement(shopId, token, ids, remark, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                toast("下单成功");
                // Three separate actions reach every screen that may show cart or order state:
                // "cartRefresh", "placeOrder" and "cartRefreshNew".
                LocalBroadcastManager.getInstance(ConfirmOrderDetailActivity.this).sendBroadcast(new Intent("cartRefresh"));
                LocalBroadcastManager.getInstance(ConfirmOrderDetailActivity.this).sendBroadcast(new Intent("placeOrder"));
                LocalBroadcastManager.getInstance(ConfirmOrderDetailActivity.this).sendBroadcast(new Intent("cartRefreshNew"));
                // The order list is started before this screen finishes, so it replaces it on the
                // back stack.
                startActivity(new Intent(ConfirmOrderDetailActivity.this, MyOrderActivity.class));
                finishMyself();
            }

            @Override
            public void onError(Throwable e) {
                // Failure leaves the screen open, with any message left to the CommonObserver
                // base.
                super.onError(e);
            }
        }, provider);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after the default back handling, so the cart reloads even when no order was placed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cartRefresh"));
    }

    @Override
    protected Class<ConfirmOrderDetailView> getViewClass() {
        return ConfirmOrderDetailView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }
}
