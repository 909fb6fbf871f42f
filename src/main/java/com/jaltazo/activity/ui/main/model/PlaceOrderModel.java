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
   * This uses the same service call as CarModel.getShoppingCartList, but puts shoppingCartIds in
   * the second slot where CarModel puts shopId. The reply has the same nested-list shape.
   */
  public void getShoppingCartList(String token, String shoppingCartIds, Observer<List<List<CartVo>>> observer, LifecycleProvider<Lifecycle
      .Event>
                                      provider) {
    new ComposeEntityData<List<List<CartVo>>>()
        .apply(ApiClient.getInstance().getApiService().getShoppingCartList(token, shoppingCartIds))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * This sends cart ids to getActivityTypes and yields ActivityTypeVo. PopularModel's method of
   * the same name calls getActivityTypesNew by shopId instead.
   */
  public void getActivityTypes(String token, String shoppingCartIds, Observer<ActivityTypeVo> observer, LifecycleProvider<Lifecycle.Event>
      provider) {
    new ComposeEntityData<ActivityTypeVo>()
        .apply(ApiClient.getInstance().getApiService().getActivityTypes(token, shoppingCartIds))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
