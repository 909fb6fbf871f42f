/*
 * Presenter for the employee list: it loads one page of employees and deletes single employees
 * through the model delegate. Each request shows the loading indicator on subscribe and hides it
 * on result or error. Results reach the view only on success.
 */
package com.jaltazo.activity.ui.mine;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.EmployeeListVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.EmployeeManagementModel;
import com.jaltazo.activity.ui.mine.view.EmployeeManagementView;

import io.reactivex.disposables.Disposable;

public class EmployeeManagementActivity extends ActivityPresenter<EmployeeManagementView, EmployeeManagementModel> {

    @Override
    protected Class<EmployeeManagementView> getViewClass() {
        return EmployeeManagementView.class;
    }

    @Override
    protected Class<EmployeeManagementModel> getModelClass() {
        return EmployeeManagementModel.class;
    }

    /**
     * page is sent as a string, for example 3 becomes "3". size is forwarded as given.
     */
    public void getList(String shopId, String token, String size, int page) {
        // The whole EmployeeListVo for the page is passed to setData. This presenter keeps no
        // paging state, so the caller tracks which page to request next.
        modelDelegate.getList(shopId, token, size, page + "", new CommonObserver<EmployeeListVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(EmployeeListVo obj) {
                super.onNext(obj);
                viewDelegate.hideLoading();
                viewDelegate.setData(obj);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * A delete does not reload the list here. The view learns of the success only through
     * deleteFinish, which receives no position or id.
     */
    public void delete(String employeeId, String token) {
        modelDelegate.delete(employeeId, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object obj) {
                super.onNext(obj);
                viewDelegate.hideLoading();
                toast("删除成功！");
                viewDelegate.deleteFinish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }
}
