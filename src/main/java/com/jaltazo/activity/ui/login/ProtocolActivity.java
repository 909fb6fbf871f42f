/*
 * Loads the usage agreement: agreement asks the model for it and passes the ProtocolVo to the
 * view's setData. On error, only the shared CommonObserver handling runs, and the view gets no
 * data.
 */
package com.jaltazo.activity.ui.login;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ProtocolVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.model.LoginModel;
import com.jaltazo.activity.ui.login.view.ProtocolView;

import io.reactivex.disposables.Disposable;

/**
 * 使用协议
 */

public class ProtocolActivity extends ActivityPresenter<ProtocolView, LoginModel> {


    @Override
    protected Class<ProtocolView> getViewClass() {
        return ProtocolView.class;
    }

    @Override
    protected Class<LoginModel> getModelClass() {
        return LoginModel.class;
    }

    public void agreement() {
        modelDelegate.agreement(new CommonObserver<ProtocolVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(ProtocolVo protocolVo) {
                super.onNext(protocolVo);
                // The view receives the whole ProtocolVo; no field is checked here.
                viewDelegate.setData(protocolVo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }
}
