/*
 * Presenter activity that marks one message as read through the model, using its id and token. The
 * loading indicator is shown while the request runs.
 */
package com.jaltazo.activity.ui.index;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.index.model.MessageDetailModel;
import com.jaltazo.activity.ui.index.view.MessageDetailView;

import io.reactivex.disposables.Disposable;

public class MessageDetailActivity extends ActivityPresenter<MessageDetailView, MessageDetailModel> {
    @Override
    protected Class<MessageDetailView> getViewClass() {
        return MessageDetailView.class;
    }

    @Override
    protected Class<MessageDetailModel> getModelClass() {
        return MessageDetailModel.class;
    }

    public void messageRead(String id, String token) {
        modelDelegate.messageRead(id, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object value) {
                super.onNext(value);
                // The response value is not used. Success and error both only hide the indicator,
                // so the view gets no confirmation that the message was marked read.
                viewDelegate.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }
}
