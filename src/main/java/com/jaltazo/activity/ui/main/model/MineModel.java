package com.jaltazo.activity.ui.main.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MineModel extends ModelDelegate {

  /**
   * Here swUserId comes before shopId in both the signature and the service call, the reverse of
   * IndexModel and SplashModel. Callers must pass them in this order.
   */
  public void getShopInfoExtend(String accessToken, String swUserId, String shopId, int isOpenDistStore, Observer<LoginVo.ShopListBean> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<LoginVo.ShopListBean>()
        .apply(ApiClient.getInstance().getApiService().getShopInfoExtend(accessToken, swUserId, shopId, isOpenDistStore))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * photoUrl is sent as given. The reply is typed as Object, so only success or error matters to
   * the observer.
   */
  public void savePictureInfo(String accessToken, String swUserId, String photoUrl, Observer<Object> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<Object>()
        .apply(ApiClient.getInstance().getApiService().savePictureInfo(accessToken, swUserId, photoUrl))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
