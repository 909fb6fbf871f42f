/*
 * Presenter for an assets screen that loads two balances for a shop, through
 * getRebateAvailableBalance and getScoreAvailableBalance. Each balance arrives as a String and is
 * passed to its own view setter without parsing. Both requests show the loading indicator on
 * subscribe and hide it on result or error.
 */
package com.jaltazo.activity.ui.mine;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.MyAssetsModel;
import com.jaltazo.activity.ui.mine.view.MyAssetsView;

import io.reactivex.disposables.Disposable;

public class MyAssetsActivity extends ActivityPresenter<MyAssetsView, MyAssetsModel> {

    /**
     * The two loads are independent. If a caller starts both at once, whichever finishes first
     * calls hideLoading while the other is still pending.
     */
    public void getRebateAvailableBalance(final String shopId, final String token) {
        modelDelegate.getRebateAvailableBalance(shopId, token, new CommonObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);
                viewDelegate.hideLoading();
                viewDelegate.setRebateBalance(s);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * Same flow as the rebate load, but the result goes to setScoreBalance.
     */
    public void getScoreAvailableBalance(String shopId, String token) {
        modelDelegate.getScoreAvailableBalance(shopId, token, new CommonObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);
                viewDelegate.hideLoading();
                viewDelegate.setScoreBalance(s);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    protected Class<MyAssetsView> getViewClass() {
        return MyAssetsView.class;
    }

    @Override
    protected Class<MyAssetsModel> getModelClass() {
        return MyAssetsModel.class;
    }
}
