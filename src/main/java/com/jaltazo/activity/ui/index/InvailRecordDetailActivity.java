/*
 * Supplies InvailRecordDetailView and InvailRecordDetailModel to ActivityPresenter as its view and
 * model classes. It defines no requests or callbacks of its own.
 */
package com.jaltazo.activity.ui.index;

import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.index.model.InvailRecordDetailModel;
import com.jaltazo.activity.ui.index.view.InvailRecordDetailView;

public class InvailRecordDetailActivity extends ActivityPresenter<InvailRecordDetailView, InvailRecordDetailModel> {
    @Override
    protected Class<InvailRecordDetailView> getViewClass() {
        return InvailRecordDetailView.class;
    }

    @Override
    protected Class<InvailRecordDetailModel> getModelClass() {
        return InvailRecordDetailModel.class;
    }
}
