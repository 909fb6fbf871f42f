/*
 * Loads the description for one activity type through MyOrderModel and hands it to ExplainView for
 * display.
 */
package com.jaltazo.activity.ui.mall;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ExplainVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.ExplainView;

import io.reactivex.disposables.Disposable;

public class ExplainActivity extends ActivityPresenter<ExplainView, MyOrderModel> {

    /**
     * The code picks the activity type; no loading indicator is shown, and on error the view is
     * never given content, so it stays as it was.
     */
    public void getActivityInfo(String activityTypeCode, String token){
        modelDelegate.getActivityInfo(activityTypeCode, token, new CommonObserver<ExplainVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(ExplainVo explainVo) {
                super.onNext(explainVo);
                viewDelegate.setContent(explainVo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }

    @Override
    protected Class<ExplainView> getViewClass() {
        return ExplainView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }
}
