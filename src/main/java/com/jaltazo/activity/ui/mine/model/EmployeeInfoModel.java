/*
 * Backs an employee detail screen: it loads one employee as EmployeeVo, loads the dress size
 * options and saves changes. Saving reuses the addEmployee service call with the employee id as
 * the last argument. EmployeeAddModel makes that same call with an empty id. Every call runs on
 * the io scheduler, reports to its observer on the main thread and is bound to ON_DESTROY.
 */
package com.jaltazo.activity.ui.mine.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.model.Response;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ComboBoxListVo;
import com.jaltazo.activity.bean.EmployeeVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EmployeeInfoModel extends ModelDelegate {

    //获取员工详情
    public void info(String employeeId, String token, Observer<EmployeeVo> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // The detail goes through findEmployee with employeeId as its first argument, and the
        // response is read as EmployeeVo.
        Observable<Response<EmployeeVo>> observable = ApiClient.getInstance().getApiService().findEmployee(employeeId, token);
        // Binding to ON_DESTROY keeps the result from reaching the observer after the screen that
        // owns the lifecycle is destroyed.
        new ComposeEntityData<EmployeeVo>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }
    //保存
    public void update(String shopId, String name, String position, String phone, String token, String sex, String dressSize, String employeeId, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // Arguments must follow the order addEmployee declares; putting employeeId last is what
        // tells this update apart from the add in EmployeeAddModel, which sends an empty string
        // there.
        Observable<Response<Object>> observable = ApiClient.getInstance().getApiService().addEmployee(shopId, name, position, phone, token, sex, dressSize, employeeId);
        new ComposeEntityData<Object>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }
    //获取服装尺寸
    public void getComboBoxList(String token, Observer<List<ComboBoxListVo>> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // Sends the same key and request as EmployeeAddModel.getComboBoxList, so the add and edit
        // screens offer the same dress sizes.
        Observable<Response<List<ComboBoxListVo>>> observable = ApiClient.getInstance().getApiService().getComboBoxList(token, "SHOP_EMPLOYEE_DRESSSIZE");

        new ComposeEntityData<List<ComboBoxListVo>>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }

}
