/*
 * Presenter for the "my orders" screen. It only binds MyOrderView to MyOrderModel and declares no
 * requests of its own.
 */
package com.jaltazo.activity.ui.mall;

import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.MyOrderView;

/**
 * 描述:我的订单页面
 **/
public class MyOrderActivity extends ActivityPresenter<MyOrderView, MyOrderModel> {
    @Override
    protected Class<MyOrderView> getViewClass() {
        return MyOrderView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }
}
