/*
 * Provides the two calls behind adding an employee: loading the dress size options and submitting
 * the new employee. Both send the request on the io scheduler, deliver the result to the given
 * observer on the main thread and end the subscription at ON_DESTROY.
 */
package com.jaltazo.activity.ui.mine.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.model.Response;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ComboBoxListVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EmployeeAddModel extends ModelDelegate {
    //保存
    public void submit(String shopId, String name, String position, String phone, String token, String sex, String dressSize, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // The last argument is an empty string where the employee id goes, while
        // EmployeeInfoModel.update passes a real id to the same addEmployee call.
        Observable<Response<Object>> observable = ApiClient.getInstance().getApiService().addEmployee(shopId, name, position, phone, token, sex, dressSize, "");
        new ComposeEntityData<Object>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }
    //获取服装尺寸
    public void getComboBoxList(String token, Observer<List<ComboBoxListVo>> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // The fixed key "SHOP_EMPLOYEE_DRESSSIZE" selects which combo box list comes back, and
        // FeedBackModel uses the same call with a different key.
        Observable<Response<List<ComboBoxListVo>>> observable = ApiClient.getInstance().getApiService().getComboBoxList(token, "SHOP_EMPLOYEE_DRESSSIZE");

        new ComposeEntityData<List<ComboBoxListVo>>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }
}
