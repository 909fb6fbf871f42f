/*
 * Presenter for the shopping-cart tab, linking CarFragmentView and CarModel. It loads the cart as
 * a nested list of CartVo and deletes entries by id. The view's loading state is shown from
 * subscription until success or error. A successful delete refreshes the view, shows a toast and
 * sends a "carNumChange" local broadcast to other listeners. isShow records that the fragment was
 * hidden, so the view can be told when it becomes visible again.
 */
package com.jaltazo.activity.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.main.model.CarModel;
import com.jaltazo.activity.ui.main.view.CarFragmentView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class CarFragment extends FragmentPresenter<CarFragmentView, CarModel> {
    /**
     * Set to true whenever the fragment is hidden or not added, and cleared once a visible, added
     * state has been handled.
     */
    boolean isShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.setInstance(this);
    }

    public void getShoppingCartList(String shopId, String token) {
        // The result's outer list holds inner lists of CartVo and is handed to finishData
        // unchanged. On error only hideLoading runs.
        modelDelegate.getShoppingCartList(shopId, token, new CommonObserver<List<List<CartVo>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(List<List<CartVo>> value) {
                super.onNext(value);
                viewDelegate.finishData(value);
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
     * shoppingCartIds is one string passed through to the model unchanged; its format is set by
     * the caller.
     */
    public void removeShoppingCart(String shoppingCartIds, String token) {
        modelDelegate.removeShoppingCart(shoppingCartIds, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object value) {
                super.onNext(value);
                viewDelegate.hideLoading();
                // The view is refreshed before the toast and the broadcast, so listeners are
                // notified only after a delete succeeds.
                viewDelegate.deleteFinish();
                toast("删除成功！");
                //更新购物车数量
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("carNumChange"));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }


    @Override
    protected Class<CarFragmentView> getViewClass() {
        return CarFragmentView.class;
    }

    @Override
    protected Class<CarModel> getModelClass() {
        return CarModel.class;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Example sequence: hiding sets isShow to true; showing then calls setShowState(true) and
        // clears isShow; a second show without a hide makes no call. A first show with no earlier
        // hide also makes no call.
        if (!hidden && isAdded()) {
            if (isShow) {
                viewDelegate.setShowState(isShow);
            }
            isShow = false;
        } else {
            isShow = true;
        }
    }
}
