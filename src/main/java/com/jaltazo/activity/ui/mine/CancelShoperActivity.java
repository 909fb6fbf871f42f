/*
 * Presenter for a screen that lists accounts and removes them one at a time, sending each request
 * through the model delegate and reporting results to the view delegate. Both calls follow one
 * pattern: the loading indicator is shown when the request subscribes and hidden again on either a
 * result or an error. After a removal succeeds, the view is told which list position to drop, so
 * the positions the caller uses must match the view's list.
 */
package com.jaltazo.activity.ui.mine;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ShoperVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.CancelShoperModel;
import com.jaltazo.activity.ui.mine.view.CancelShoperView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class CancelShoperActivity extends ActivityPresenter<CancelShoperView, CancelShoperModel> {

    /**
     * Loads the list for the given account and token. On success the received list goes to the
     * view in one setData call, with no filtering here.
     */
    public void getDeleteAccountList(String account, String token) {
        modelDelegate.getDeleteAccountList(account, token, new CommonObserver<List<ShoperVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(List<ShoperVo> list) {
                super.onNext(list);
                viewDelegate.hideLoading();
                viewDelegate.setData(list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * pos is final so the anonymous observer can capture it. It is not checked here and reaches
     * deleteFinish unchanged once the server confirms the removal. On error the view's list is
     * left alone, since only hideLoading runs.
     */
    public void deleteAccount(String userId, String token, final int pos) {
        modelDelegate.deleteAccount(userId, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object obj) {
                super.onNext(obj);
                viewDelegate.hideLoading();
                viewDelegate.deleteFinish(pos);
                // The message is shown only after the view has been told to drop the row.
                toast("该手机已注销，请及时注册新的店长信息");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    protected Class<CancelShoperView> getViewClass() {
        return CancelShoperView.class;
    }

    @Override
    protected Class<CancelShoperModel> getModelClass() {
        return CancelShoperModel.class;
    }
}
