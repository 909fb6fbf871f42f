/*
 * Loads the shopping cart and deletes cart entries through CarModel, and passes each result to
 * CartView. Both calls show a loading indicator on subscribe and hide it on success or error. A
 * deletion also tells other screens, by local broadcast, that the cart changed.
 */
package com.jaltazo.activity.ui.mall;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.main.model.CarModel;
import com.jaltazo.activity.ui.mall.view.CartView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class CartActivity extends ActivityPresenter<CartView, CarModel> {

    /**
     * The result is a list of groups, each a list of cart items, handed to the view unchanged.
     */
    public void getShoppingCartList(String shopId, String token) {
        modelDelegate.getShoppingCartList(shopId, token, new CommonObserver<List<List<CartVo>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(List<List<CartVo>> result) {
                super.onNext(result);
                viewDelegate.finishData(result);
                viewDelegate.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * shoppingCartIds is one string naming the entries to remove; its format is set by the model.
     */
    public void removeShoppingCart(String shoppingCartIds, String token){
        modelDelegate.removeShoppingCart(shoppingCartIds, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object result) {
                super.onNext(result);
                viewDelegate.hideLoading();
                // On success the view is told first, then a "Deleted successfully" toast shows.
                viewDelegate.deleteFinish();
                toast("删除成功！");
                // "carNumChange" makes listeners such as the order screen recount the cart badge,
                // and "placeOrder" reaches receivers of that action.
                LocalBroadcastManager.getInstance(CartActivity.this).sendBroadcast(new Intent("carNumChange"));
                LocalBroadcastManager.getInstance(CartActivity.this).sendBroadcast(new Intent("placeOrder"));
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the indicator is hidden, and any message is left to the
                // CommonObserver base.
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    protected Class<CartView> getViewClass() {
        return CartView.class;
    }

    @Override
    protected Class<CarModel> getModelClass() {
        return CarModel.class;
    }
}
