/*
 * Fetches the cart contents and the available activity types, each as an RxJava chain. Each chain
 * requests on an IO thread, delivers to the observer on the main thread, and stops at ON_DESTROY
 * of the given provider.
 */
package com.jaltazo.activity.ui.main.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ActivityTypeVo;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PlaceOrderModel extends ModelDelegate {

  /**
   * This uses the same service call as CarModel.getShoppingCartList, with the same arguments. The
   * reply has the same nested-list shape.
   */
  public void getShoppingCartList(String shopId, String token, Observer<List<List<CartVo>>> observer, LifecycleProvider<Lifecycle
      .Event>
                                      provider) {
    // The chain and service call match CarModel's, so a change to the cart request made in only
    // one place leaves the two classes sending different requests.
    new ComposeEntityData<List<List<CartVo>>>()
        .apply(ApiClient.getInstance().getApiService().getShoppingCartList(shopId, token))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * This calls getActivityTypes and yields ActivityTypeVo. PopularModel's method of the same name
   * calls getActivityTypesNew instead.
   */
  public void getActivityTypes(String shopId, String token, Observer<ActivityTypeVo> observer, LifecycleProvider<Lifecycle.Event>
      provider) {
    // The lifecycle binding is applied last before subscribe, so events emitted after the provider
    // reaches ON_DESTROY are dropped rather than delivered.
    new ComposeEntityData<ActivityTypeVo>()
        .apply(ApiClient.getInstance().getApiService().getActivityTypes(shopId, token))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
