package com.jaltazo.activity.ui.main.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * login and getConfigData need no token, so they can run before any session exists. The other two
 * calls need the token returned by login.
 */
public class SplashModel extends ModelDelegate {

  /**
   * userName, clientPwd, clientId and platform go to the service unchanged. The LoginVo reaches
   * the observer on the main thread, and no LoginVo is delivered once the provider reaches
   * ON_DESTROY.
   */
  public void login(String userName, String clientPwd, String clientId, String platform, Observer<LoginVo> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<LoginVo>()
        .apply(ApiClient.getInstance().getApiService().login(userName, clientPwd, clientId, platform))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  public void getConfigData(Observer<ConfigInfoVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<ConfigInfoVo>()
        .apply(ApiClient.getInstance().getApiService().getConfigData())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  public void selectShop(String token, String shopId, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<Object>()
        .apply(ApiClient.getInstance().getApiService().selectShop(token, shopId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * This has the same argument order as IndexModel.getShopInfoExtend, with shopId second and
   * swUserId third. MineModel's version swaps these two.
   */
  public void getShopInfoExtend(String token, String shopId, String swUserId, int isOpenDistStore, Observer<LoginVo.ShopListBean> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    new ComposeEntityData<LoginVo.ShopListBean>()
        .apply(ApiClient.getInstance().getApiService().getShopInfoExtend(token, shopId, swUserId, isOpenDistStore))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
