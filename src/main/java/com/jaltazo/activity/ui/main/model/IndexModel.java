/*
 * Issues several independent server requests, each built as the same RxJava chain. The service
 * call runs on an IO thread, its result reaches the observer on the main thread, and the provider
 * binding stops delivery at ON_DESTROY. The class holds no fields, so the methods may be called in
 * any order. getConfigData is the only one that sends neither a shop id nor a token.
 */
package com.jaltazo.activity.ui.main.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.ShopTargetInfoVo;
import com.jaltazo.activity.bean.SlideVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class IndexModel extends ModelDelegate {

  public void shopTargetInfo(String shopId, String token, Observer<ShopTargetInfoVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
    // Because compose comes after observeOn, the ON_DESTROY cut acts on events that have already
    // been switched to the main thread.
    new ComposeEntityData<ShopTargetInfoVo>()
        .apply(ApiClient.getInstance().getApiService().shopTargetInfo(shopId, token))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  public void getAppCarousel(String shopId, String token, Observer<List<SlideVo>> observer, LifecycleProvider<Lifecycle.Event> provider) {
    // Each onNext carries a whole List of SlideVo rather than single slides.
    new ComposeEntityData<List<SlideVo>>()
        .apply(ApiClient.getInstance().getApiService().getAppCarousel(shopId, token))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  public void getConfigData(Observer<ConfigInfoVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
    // No shop id or token is sent, so nothing from the caller shapes this request.
    new ComposeEntityData<ConfigInfoVo>()
        .apply(ApiClient.getInstance().getApiService().getConfigData())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * Unlike the other methods here, token comes before shopId. Swapping them at a call site would
   * still compile, since both are String.
   */
  public void getUnReadCount(String token, String shopId, Observer<Integer> observer, LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<Integer>()
        .apply(ApiClient.getInstance().getApiService().getUnReadCount(token, shopId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  public void selectShop(String shopId, String token, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
    // The reply is typed as Object, so the observer can act only on success or error.
    new ComposeEntityData<Object>()
        .apply(ApiClient.getInstance().getApiService().selectShop(shopId, token))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * loginWay is forwarded unchanged. The arguments keep the service's order, as in SplashModel
   * and MineModel.
   */
  public void getShopInfoExtend(String shopId, String token, String account, int loginWay, Observer<LoginVo.ShopListBean> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    // loginWay is an int here, while MainModel.validateToken and SplashModel.login take it as a
    // String.
    new ComposeEntityData<LoginVo.ShopListBean>()
        .apply(ApiClient.getInstance().getApiService().getShopInfoExtend(shopId, token, account, loginWay))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
