/*
 * Pairs SearchView with StoreRecordModel, the model class StoreRercordActivity also uses. It adds
 * no requests or callbacks of its own.
 */
package com.jaltazo.activity.ui.index;

import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.index.model.StoreRecordModel;
import com.jaltazo.activity.ui.index.view.SearchView;

public class SearchActivity extends ActivityPresenter<SearchView, StoreRecordModel> {
    @Override
    protected Class<SearchView> getViewClass() {
        return SearchView.class;
    }

    @Override
    protected Class<StoreRecordModel> getModelClass() {
        return StoreRecordModel.class;
    }
}
