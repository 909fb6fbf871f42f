package com.jaltazo.activity.ui.main.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ValidateTokenVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MainModel extends ModelDelegate {

  /**
   * token, account and loginWay go to the service in this order. The list reply reaches the
   * observer on the main thread unless the provider hits ON_DESTROY first.
   */
  public void validateToken(String token, String account, String loginWay, Observer<List<ValidateTokenVo>> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<List<ValidateTokenVo>>()
        .apply(ApiClient.getInstance().getApiService().validateToken(token, account, loginWay))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
