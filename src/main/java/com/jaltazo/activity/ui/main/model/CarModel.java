/*
 * Wraps the cart list and cart removal service calls in RxJava chains. Each chain runs the request
 * on an IO thread, hands results to the caller's observer on the main thread, and stops delivery
 * once the provider reaches ON_DESTROY. Each call builds its own chain, so no state is shared
 * between calls.
 */
package com.jaltazo.activity.ui.main.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CarModel extends ModelDelegate {

  public void getShoppingCartList(String shopId, String token, Observer<List<List<CartVo>>> observer, LifecycleProvider<Lifecycle.Event>
      provider) {
    // Nothing is requested until subscribe runs, and without subscribeOn the request would run on
    // the calling thread.
    new ComposeEntityData<List<List<CartVo>>>()
        .apply(ApiClient.getInstance().getApiService().getShoppingCartList(shopId, token))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  public void removeShoppingCart(String shoppingCartIds, String token, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
    // shoppingCartIds is a single string and is forwarded as given.
    new ComposeEntityData<Object>()
        .apply(ApiClient.getInstance().getApiService().removeShoppingCart(shoppingCartIds, token))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
