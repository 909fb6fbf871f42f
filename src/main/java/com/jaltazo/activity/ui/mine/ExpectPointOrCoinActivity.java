/*
 * Presenter for a monthly target screen that loads a summary and a paged detail list for one shop
 * and month through the model delegate. The summary goes to setData and each detail page to
 * finishLoad. On error only the loading indicator is hidden, so the view keeps what it already
 * showed. Each request shows the indicator on subscribe.
 */
package com.jaltazo.activity.ui.mine;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ExpectRebateScoreVo;
import com.jaltazo.activity.bean.MyPointCoinVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.ExpectPointOrCoinModel;
import com.jaltazo.activity.ui.mine.view.ExpectPointOrCoinView;

import io.reactivex.disposables.Disposable;

public class ExpectPointOrCoinActivity extends ActivityPresenter<ExpectPointOrCoinView, ExpectPointOrCoinModel> {

    /**
     * currentMonth is passed through as a string. Its format is not checked here.
     */
    public void getShopTargetInfo(String shopId, String token, String currentMonth) {
        modelDelegate.getShopTargetInfo(shopId, token, currentMonth, new CommonObserver<ExpectRebateScoreVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(ExpectRebateScoreVo obj) {
                super.onNext(obj);
                viewDelegate.hideLoading();
                viewDelegate.setData(obj);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * Unlike the employee list, page is handed to the model as an int rather than turned into a
     * string here. size, shopTargetType and currentMonth are forwarded unchanged.
     */
    public void getShopTargetDetailList(String shopId, String token, String currentMonth, String shopTargetType, String size, int page) {
        modelDelegate.getShopTargetDetailList(shopId, token, currentMonth, shopTargetType, size, page, new CommonObserver<MyPointCoinVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(MyPointCoinVo obj) {
                super.onNext(obj);
                viewDelegate.hideLoading();
                // Each detail page goes to finishLoad as received; this presenter keeps no record
                // of pages already loaded.
                viewDelegate.finishLoad(obj);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    protected Class<ExpectPointOrCoinView> getViewClass() {
        return ExpectPointOrCoinView.class;
    }

    @Override
    protected Class<ExpectPointOrCoinModel> getModelClass() {
        return ExpectPointOrCoinModel.class;
    }
}
