/*
 * Fetches a page of employees for a shop, and deletes an employee by id. Both calls pass their
 * arguments to the api service unchanged and run through ComposeEntityData on the io scheduler.
 * They deliver to the observer on the main thread and stop at ON_DESTROY.
 */
package com.jaltazo.activity.ui.mine.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.model.Response;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.EmployeeListVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EmployeeManagementModel  extends ModelDelegate {

    //获取员工列表
    public void getList(String shopId, String token, String size, String pageIndex, Observer<EmployeeListVo> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // pageIndex is sent as a String here, unlike the int page index of the asset lists;
        // size is forwarded as given.
        Observable<Response<EmployeeListVo>> observable = ApiClient.getInstance().getApiService().employeeList(shopId, token, size,pageIndex);
        // The observer gets the whole EmployeeListVo, whose RowsBean items are the type
        // EmployeeManagementAdapter displays.
        new ComposeEntityData<EmployeeListVo>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    //删除员工
    public void delete(String employeeId,String token,Observer<Object> observer,LifecycleProvider<Lifecycle.Event> lifecycle){
        // Only employeeId and token are sent, with no shop id, unlike getList. The result arrives
        // as Object on the main thread, and nothing is delivered after ON_DESTROY.
        Observable<Response<Object>> observable = ApiClient.getInstance().getApiService().deleteEmployee(employeeId, token);
        new ComposeEntityData<Object>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }
}
