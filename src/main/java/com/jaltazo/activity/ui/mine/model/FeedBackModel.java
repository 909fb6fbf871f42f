/*
 * Supports a feedback form: it loads the feedback type options and submits a feedback entry. Both
 * calls go through ComposeEntityData and run the request on the io scheduler. They deliver to the
 * observer on the main thread and end at ON_DESTROY.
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

public class FeedBackModel extends ModelDelegate {
    //获取类型
    public void getComboBoxList(String token,Observer<List<ComboBoxListVo>> observer,LifecycleProvider<Lifecycle.Event> lifecycle){

    // The "FEEDBACK_TYPE" key asks getComboBoxList for feedback types instead of the dress sizes
    // that the employee models request.
    Observable<Response<List<ComboBoxListVo>>> observable = ApiClient.getInstance().getApiService().getComboBoxList(token,"FEEDBACK_TYPE");

        new ComposeEntityData<List<ComboBoxListVo>>()
            .apply(observable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(observer);

}
    //提交
    public void submit(String loginName,String opinionContent, String opinionType,String token, Observer<Object> observer,LifecycleProvider<Lifecycle.Event> lifecycle){

        // The API takes the token second, after loginName, which differs from this method's
        // order; reordering either side swaps the fields.
        Observable<Response<Object>> observable = ApiClient.getInstance().getApiService().feedback(loginName,token,opinionContent,opinionType);

        // The observer receives Object, and the lifecycle binding ends delivery once the form's
        // lifecycle reaches ON_DESTROY, so a late reply does not reach a destroyed screen.
        new ComposeEntityData<Object>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }
    }
