/*
 * Presenter activity for two record lists: in-storage records filtered by barcode, year-month and
 * month count, and error records for a query date. Each request goes through StoreRecordModel.
 * Each passes its list to a separate view method on success. On error each ends both refresh and
 * load-more on srl_refresh. The two requests handle loading feedback differently.
 */
package com.jaltazo.activity.ui.index;

import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.InvalidRecordVo;
import com.jaltazo.activity.bean.RecordVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.index.model.StoreRecordModel;
import com.jaltazo.activity.ui.index.view.StoreRecordView;
import com.jaltazo.activity.utils.LoadingUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class StoreRercordActivity extends ActivityPresenter<StoreRecordView, StoreRecordModel> {
    @Override
    protected Class<StoreRecordView> getViewClass() {
        return StoreRecordView.class;
    }

    @Override
    protected Class<StoreRecordModel> getModelClass() {
        return StoreRecordModel.class;
    }

    /**
     * No loading dialog is opened in this method, yet both outcomes close the LoadingUtil dialog.
     * Any dialog shown for this request must therefore be opened by the caller before it calls
     * this method.
     */
    public void getlistInStorageRecord(String shopId, String token, String barcode, String yearMonth, String monthNum) {
        modelDelegate.getlistInStorageRecord(shopId, token, barcode, yearMonth, monthNum, new CommonObserver<List<RecordVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(List<RecordVo> value) {
                super.onNext(value);
                LoadingUtil.getInstance().closeLoadingDialog();
                // The dialog is closed before the list is handed to the view. finishRecordLoad
                // therefore runs with the dialog already dismissed.
                viewDelegate.finishRecordLoad(value);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingUtil.getInstance().closeLoadingDialog();
                // Failure closes the dialog and also ends both the refresh and the load-more
                // state, so no indicator stays running after an error.
                viewDelegate.<CustomSmartRefreshLayout>get(R.id.srl_refresh).finishRefresh().finishLoadMore();
            }
        }, provider);
    }

    /**
     * This request shows and hides the view's loading indicator instead of the LoadingUtil dialog,
     * and on error it hides the indicator and stops the refresh.
     */
    public void getlistErrorStorageRecord(String shopId, String token, String queryDate) {
        modelDelegate.getlistErrorStorageRecord(shopId, token, queryDate, new CommonObserver<List<InvalidRecordVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(List<InvalidRecordVo> value) {
                super.onNext(value);
                viewDelegate.hideLoading();
                // Error records go to finishInvalidRecord, a different view method from the one
                // used for the in-storage list.
                viewDelegate.finishInvalidRecord(value);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
                viewDelegate.<CustomSmartRefreshLayout>get(R.id.srl_refresh).finishRefresh().finishLoadMore();
            }
        }, provider);
    }
}
