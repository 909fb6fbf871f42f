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
   * minPrice and maxPrice, or the three class ids, silently changes the request.
   */
  public void getGoodsList(String token, String shopId, String firstClassId, String secondClassId, String thirdClassId, String desc, String
      minPrice, String maxPrice, Observer<List<GoodsDetailVo>> observer, LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<List<GoodsDetailVo>>()
        .apply(ApiClient.getInstance().getApiService().getGoodsList(token, shopId, firstClassId, secondClassId, thirdClassId, desc, minPrice,
            maxPrice))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * placeOrderIds and addressId are sent as single strings. The reply is typed as Object, so the
   * observer acts only on success or error.
   */
  public void ordersSettlement(String token, String shopId, String placeOrderIds, String addressId, Observer<Object> observer, LifecycleProvider<Lifecycle
      .Event> provider) {
    new ComposeEntityData<Object>()
        .apply(ApiClient.getInstance().getApiService().ordersSettlement(token, shopId, placeOrderIds, addressId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  public void getGoodsBaseData(String token, String shopId, String goodsType, String upCategory, Observer<GoodsBaseDataVo> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<GoodsBaseDataVo>()
        .apply(ApiClient.getInstance().getApiService().getGoodsBaseData(token, shopId, goodsType, upCategory))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * This shares its name with PlaceOrderModel.getActivityTypes, but it calls getActivityTypesNew
   * with a shopId and yields the different type ActivityTypesVo.
   */
  public void getActivityTypes(String token, String shopId, Observer<ActivityTypesVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<ActivityTypesVo>()
        .apply(ApiClient.getInstance().getApiService().getActivityTypesNew(token, shopId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
