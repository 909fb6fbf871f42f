/*
 * Presenter that sends a store choice to the server through a model from the login package and
 * closes the screen when the request succeeds. The loading indicator is shown on subscribe and
 * hidden on success or error. An error leaves the screen open, so another choice can be tried.
 */
package com.jaltazo.activity.ui.mine;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.model.ChouseStoreModel;
import com.jaltazo.activity.ui.mine.view.ChouseStoreView;

import io.reactivex.disposables.Disposable;

public class ChouseStoreActivity extends ActivityPresenter<ChouseStoreView, ChouseStoreModel> {

    /**
     * shopId and token reach the model unchanged, together with the base presenter's provider.
     */
    public void selectShop(String shopId, String token) {
        modelDelegate.selectShop(shopId, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object obj) {
                // Success hides the indicator and closes the screen once the server has the choice.
                // The response object is not read and nothing is passed to the view.
                super.onNext(obj);
                viewDelegate.hideLoading();
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    protected Class<ChouseStoreView> getViewClass() {
        return ChouseStoreView.class;
    }

    @Override
    protected Class<ChouseStoreModel> getModelClass() {
        return ChouseStoreModel.class;
    }
}
