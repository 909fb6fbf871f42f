/*
 * Presenter for a location screen that adds no requests of its own; it only pairs LocationView
 * with MyAssetsModel, the model the assets screen also uses.
 */
package com.jaltazo.activity.ui.mine;

import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.MyAssetsModel;
import com.jaltazo.activity.ui.mine.view.LocationView;

public class LocationActivity extends ActivityPresenter<LocationView, MyAssetsModel> {

    @Override
    protected Class<LocationView> getViewClass() {
        return LocationView.class;
    }

    @Override
    protected Class<MyAssetsModel> getModelClass() {
        return MyAssetsModel.class;
    }
}
