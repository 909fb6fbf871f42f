/*
 * Fragment presenter for one page of an order list. On creation it reads its position and type
 * from its arguments and asks the view to start loading; the view then calls back into
 * getOrderList and cancelOrder. Loading is shown on subscribe and hidden on both success and
 * error. After a successful cancel, a cart refresh is broadcast and the view is told which row was
 * cancelled.
 */
package com.jaltazo.activity.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.OrderVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.MyOrderFragmentView;

import io.reactivex.disposables.Disposable;

public class MyOrderFragment extends FragmentPresenter<MyOrderFragmentView, MyOrderModel> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view receives this presenter before getData runs, so it can call getOrderList back.
        viewDelegate.setInstance(this);
        Bundle arguments = getArguments();
        int pos = arguments.getInt("pos");
        String type = arguments.getString("type");
        // getInt returns 0 when "pos" is absent, and getString returns null when "type" is absent.
        viewDelegate.getData(pos,type);
    }

    /**
     * Fetches one page of orders. The page number is an int while pageSize stays a string, and
     * both are forwarded unchanged together with the status and commit date filters.
     */
    public void getOrderList(String shopId, String token, String pageSize, int page, String orderStatus, String commitDate) {
        modelDelegate.getOrderList(shopId, token, pageSize, page, orderStatus, commitDate, new CommonObserver<OrderVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(OrderVo orderVo) {
                super.onNext(orderVo);
                viewDelegate.hideLoading();
                viewDelegate.setListData(orderVo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * pos is the list position of the order. It is handed to finishCancel once the server
     * confirms, so the view knows which row changed.
     */
    public void cancelOrder(String orderId, String token, int pos) {
        modelDelegate.cancelOrder(orderId, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                viewDelegate.hideLoading();
                toast("取消订单成功");
                // The broadcast uses the host activity as its context. It goes out before
                // finishCancel updates the list.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cartRefresh"));
                viewDelegate.finishCancel(pos);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    protected Class<MyOrderFragmentView> getViewClass() {
        return MyOrderFragmentView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }
}
