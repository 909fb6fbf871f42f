/*
 * Presenter for a feedback form: it loads option lists for the form and submits the user's text
 * with a chosen type. Both calls read the token from stored preferences, show the loading
 * indicator on subscribe and hide it on result or error. A successful submit shows a toast and
 * finishes the screen; an error leaves the screen open.
 */
package com.jaltazo.activity.ui.mine;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ComboBoxListVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.FeedBackModel;
import com.jaltazo.activity.ui.mine.view.FeedBackView;
import com.jaltazo.activity.utils.PreferencesHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class FeedBackActivity extends ActivityPresenter<FeedBackView, FeedBackModel> {

    /**
     * The options go straight to setComboBox. A failed load leaves the view without options from
     * this call.
     */
    public void getComboBoxList() {
        String token = PreferencesHelper.getInstance().init(this).getValue("token");
        modelDelegate.getComboBoxList(token, new CommonObserver<List<ComboBoxListVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(List<ComboBoxListVo> list) {
                super.onNext(list);
                viewDelegate.hideLoading();
                viewDelegate.setComboBox(list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * The token is read here and passed last to the model, after loginName, opinionContent and
     * opinionType.
     */
    public void submit(String loginName, String opinionContent, String opinionType) {
        // The token is read again on every submit, so a token saved to preferences after the
        // screen opened is the one sent.
        String token = PreferencesHelper.getInstance().init(this).getValue("token");
        // Empty content is not checked here; whatever the caller passes is sent.
        modelDelegate.submit(loginName, opinionContent, opinionType, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object obj) {
                super.onNext(obj);
                viewDelegate.hideLoading();
                toast("反馈成功！");
                finishMyself();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }
    @Override
    protected Class<FeedBackView> getViewClass() {
        return FeedBackView.class;
    }

    @Override
    protected Class<FeedBackModel> getModelClass() {
        return FeedBackModel.class;
    }
}
