/*
 * Presenter activity that loads detail records for a query date and barcode, filtered by figures,
 * promotion sizes and specs, and also loads the condition data that fills the query choices. The
 * detail request runs without a loading indicator and reports failure only by stopping the
 * refresh. The condition request shows and hides the view's loading indicator.
 */
package com.jaltazo.activity.ui.index;

import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.QueryConditionVo;
import com.jaltazo.activity.bean.RecordDetailVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.index.model.RecordDetailModel;
import com.jaltazo.activity.ui.index.view.RecordDetailView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class RecordDetailActivity extends ActivityPresenter<RecordDetailView, RecordDetailModel> {
    @Override
    protected Class<RecordDetailView> getViewClass() {
        return RecordDetailView.class;
    }

    @Override
    protected Class<RecordDetailModel> getModelClass() {
        return RecordDetailModel.class;
    }

    /**
     * No loading indicator is shown for this request; an error only stops the refresh. Only a
     * success reaches the view, through finishLoad.
     */
    public void getStorageNormalDetail(String shopId, String token, String queryDate, String barcode, String figures, String promotionSizes, String specs) {
        modelDelegate.getStorageNormalDetail(shopId, token, queryDate, barcode, figures, promotionSizes, specs, new CommonObserver<List<RecordDetailVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Deliberately nothing beyond super here: no showLoading, which matches the hidden
                // indicator noted above.
                super.onSubscribe(d);
            }

            @Override
            public void onNext(List<RecordDetailVo> value) {
                super.onNext(value);
                viewDelegate.finishLoad(value);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only finishRefresh is called, not finishLoadMore, so this screen's error
                // handling ends just the pull-to-refresh state.
                viewDelegate.<CustomSmartRefreshLayout>get(R.id.srl_refresh).finishRefresh();
            }
        }, provider);
    }

    /**
     * Only a success passes the conditions to finishData. An error hides the indicator and leaves
     * the view's current conditions unchanged.
     */
    public void getQueryConditionData(String shopId, String token) {
        modelDelegate.getQueryConditionData(shopId, token, new CommonObserver<QueryConditionVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(QueryConditionVo value) {
                super.onNext(value);
                viewDelegate.hideLoading();
                viewDelegate.finishData(value);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }
}
