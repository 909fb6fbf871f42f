/*
 * Presenter for a promotion activity screen. It loads one activity's information using the token
 * saved in preferences and passes it to PromoteSalesView. The loading indicator is shown on
 * subscribe and hidden after both success and error.
 */
package com.jaltazo.activity.ui.mall;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.PromoteSalesVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.PromoteSalesView;
import com.jaltazo.activity.utils.PreferencesHelper;

import io.reactivex.disposables.Disposable;

public class PromoteSalesActivity extends ActivityPresenter<PromoteSalesView, MyOrderModel> {


    public void getPromotionActivityInfo(String activityId) {
        // The token is read from preferences under "token" on every call rather than passed in. A
        // missing token is forwarded without any login check.
        String userToken = PreferencesHelper.getInstance().init(this).getValue("token");

        modelDelegate.getPromotionActivityInfo(activityId, userToken, new CommonObserver<PromoteSalesVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(PromoteSalesVo promoteSalesVo) {
                super.onNext(promoteSalesVo);
              viewDelegate.hideLoading();
                viewDelegate.finishLoad(promoteSalesVo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    protected Class<PromoteSalesView> getViewClass() {
        return PromoteSalesView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }
}
