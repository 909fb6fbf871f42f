/*
 * Presenter for adding an employee: it loads option lists for the form and submits the filled-in
 * form through the model delegate. Each request shows the loading indicator on subscribe and hides
 * it on result or error. A successful submit sends the local broadcast "update_employee", so
 * screens in the same app that registered for that action can refresh.
 */
package com.jaltazo.activity.ui.mine;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ComboBoxListVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.EmployeeAddModel;
import com.jaltazo.activity.ui.mine.view.EmployeeAddView;
import com.jaltazo.activity.utils.PreferencesHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class EmployeeAddActivity extends ActivityPresenter<EmployeeAddView, EmployeeAddModel> {

    /**
     * The token is read from stored preferences rather than passed in, so this depends on a value
     * saved under "token". The received options go straight to setComboBox.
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
     * Arguments reach the model in the same order they arrive here, the token among them.
     */
    public void submit(String shopId, String name, String position, String phone, String token, String sex, String dressSize) {
        // On error nothing is broadcast and no toast appears; only the indicator is hidden.
        modelDelegate.submit(shopId, name, position, phone, token, sex, dressSize, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object obj) {
                super.onNext(obj);
                // The broadcast is sent before the view is updated, so listeners are notified
                // whatever finishUpdate then does to this screen.
                LocalBroadcastManager.getInstance(EmployeeAddActivity.this).sendBroadcast(new Intent("update_employee"));
                viewDelegate.hideLoading();
                viewDelegate.finishUpdate();
                toast("添加成功");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    @Override
    protected Class<EmployeeAddView> getViewClass() {
        return EmployeeAddView.class;
    }

    @Override
    protected Class<EmployeeAddModel> getModelClass() {
        return EmployeeAddModel.class;
    }
}
