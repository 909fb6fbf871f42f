package com.jaltazo.activity.ui.main.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ActivityTypesVo;
import com.jaltazo.activity.bean.GoodsBaseDataVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PopularModel extends ModelDelegate {

  /**
   * All eight strings are forwarded in the order given, with no parsing or checking here. Swapping
   * token and shopId, or the three filter ids, silently changes the request.
   */
  public void getGoodsList(String shopId, String specifications, String figure, String tyreSize, String activityTypeCode, String token, String
      tyreName, String activityId, Observer<List<GoodsDetailVo>> observer, LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<List<GoodsDetailVo>>()
        .apply(ApiClient.getInstance().getApiService().getGoodsList(shopId, specifications, figure, tyreSize, activityTypeCode, token, tyreName,
            activityId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * productDataListJson and activityId are sent as single strings. The reply is typed as Object,
   * so the observer acts only on success or error.
   */
  public void ordersSettlement(String shopId, String token, String productDataListJson, String activityId, Observer<Object> observer, LifecycleProvider<Lifecycle
      .Event> provider) {
    new ComposeEntityData<Object>()
        .apply(ApiClient.getInstance().getApiService().ordersSettlement(shopId, token, productDataListJson, activityId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  public void getGoodsBaseData(String shopId, String token, String activityTypeCode, String activityId, Observer<GoodsBaseDataVo> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<GoodsBaseDataVo>()
        .apply(ApiClient.getInstance().getApiService().getGoodsBaseData(shopId, token, activityTypeCode, activityId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * This shares its name with PlaceOrderModel.getActivityTypes, but it calls getActivityTypesNew
   * and yields the different type ActivityTypesVo.
   */
  public void getActivityTypes(String shopId, String token, Observer<ActivityTypesVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<ActivityTypesVo>()
        .apply(ApiClient.getInstance().getApiService().getActivityTypesNew(shopId, token))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
