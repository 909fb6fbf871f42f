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
   * The arguments go to the service in the order given, the same order as in IndexModel and
   * SplashModel.
   */
  public void getShopInfoExtend(String shopId, String token, String account, int loginWay, Observer<LoginVo.ShopListBean> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<LoginVo.ShopListBean>()
        .apply(ApiClient.getInstance().getApiService().getShopInfoExtend(shopId, token, account, loginWay))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * attachmentId is sent as given. The reply is typed as Object, so only success or error matters
   * to the observer.
   */
  public void savePictureInfo(String shopId, String token, String attachmentId, Observer<Object> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<Object>()
        .apply(ApiClient.getInstance().getApiService().savePictureInfo(shopId, token, attachmentId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
