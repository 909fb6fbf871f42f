/*
 * Presenter for an order detail screen with three independent requests: the order itself, the shop
 * address and a reorder of the same order. The first two pass their results straight to
 * OrderDetailView. A successful buyAgain instead opens the cart screen, broadcasts a cart refresh
 * and closes this screen.
 */
package com.jaltazo.activity.ui.mall;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.OrderVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.OrderDetailView;

import io.reactivex.disposables.Disposable;

public class OrderDetailActivity extends ActivityPresenter<OrderDetailView, MyOrderModel> {
    /**
     * Fetches a single order by its id. The result type is OrderVo.RowsBean, the row type nested
     * in OrderVo, and it is handed to setData.
     */
    public void getOrderDetail(String orderId, String userToken) {
        modelDelegate.getOrderDetail(orderId, userToken, new CommonObserver<OrderVo.RowsBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(OrderVo.RowsBean o) {
                super.onNext(o);
                viewDelegate.setData(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * Fetches the shop record for shopId and passes it to setAddress. No loading indicator is
     * shown, and an error leaves the view unchanged.
     */
    public void getShopInfo(String shopId, String userToken) {
        modelDelegate.getShopInfo(shopId, userToken, new CommonObserver<LoginVo.ShopListBean>() {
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
     * Asks the server to place the items of orderId in the cart for the given shop again.
     */
    public void buyAgain(String shopId, String userToken, String orderId) {
        modelDelegate.buyAgain(shopId, userToken, orderId, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);

            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // The steps run in this order: the cart screen is started, the "cartRefresh"
                // broadcast lets registered cart listeners reload, and finishMyself closes this
                // screen.
                Intent intent = new Intent(OrderDetailActivity.this, CartActivity.class);
                startActivity(intent);
                LocalBroadcastManager.getInstance(OrderDetailActivity.this).sendBroadcast(new Intent("cartRefresh"));
                finishMyself();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        }, provider);
    }

    @Override
    protected Class<OrderDetailView> getViewClass() {
        return OrderDetailView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }
}
