/*
 * Presenter for a screen that lists rebate records and point records. Each fetch method asks the
 * model for one page and passes an observer that shows the view's loading indicator when the
 * request is subscribed. On success the observer hides the indicator and hands the result to the
 * view's setRebateList; on error it only hides the indicator. The base class supplies
 * modelDelegate, viewDelegate and provider, and getViewClass and getModelClass name the concrete
 * view and model.
 */
package com.jaltazo.activity.ui.mine;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.RebateListVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.MyPointOrCoinModel;
import com.jaltazo.activity.ui.mine.view.MyPointOrCoinView;

import io.reactivex.disposables.Disposable;

public class MyPointOrCoinActivity extends ActivityPresenter<MyPointOrCoinView,MyPointOrCoinModel>{

    /**
     * Passes the paging arguments through unchanged: size is a String while page is an int. One
     * call fetches one page.
     */
    public void getRebateList(String shopId,String token,String size,int page){
        modelDelegate.getRebateList(shopId, token,size, page, new CommonObserver<RebateListVo>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(RebateListVo rebateListVo) {
                super.onNext(rebateListVo);
                // The indicator is hidden before the list is rendered, so it is already gone if
                // setRebateList fails.
                viewDelegate.hideLoading();
                viewDelegate.setRebateList(rebateListVo);
            }

            @Override
            public void onError(Throwable e) {
                // On failure nothing is passed to the view, so whatever list it showed before
                // stays on screen.
                super.onError(e);
                viewDelegate.hideLoading();
            }
        },provider);
    }

    /**
     * Same flow as getRebateList but for the point records. The result also goes through
     * setRebateList, so both lists share one bean type and one view renderer.
     */
    public void getScoreList(String shopId,String token,String size,int page){
        modelDelegate.getScoreList(shopId, token,size, page, new CommonObserver<RebateListVo>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(RebateListVo rebateListVo) {
                super.onNext(rebateListVo);
                viewDelegate.hideLoading();
                viewDelegate.setRebateList(rebateListVo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        },provider);
    }

    @Override
    protected Class<MyPointOrCoinView> getViewClass() {
        return MyPointOrCoinView.class;
    }

    @Override
    protected Class<MyPointOrCoinModel> getModelClass() {
        return MyPointOrCoinModel.class;
    }
}
