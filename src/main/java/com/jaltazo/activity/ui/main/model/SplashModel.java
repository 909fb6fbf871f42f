/*
 * Runs the login request plus config, shop selection and extended shop info requests, each as a
 * stateless RxJava chain. The service call executes on an IO thread, the result is handed to the
 * caller's observer on the main thread, and the provider binding ends delivery at ON_DESTROY. The
 * getConfigData, selectShop and getShopInfoExtend chains match the ones in IndexModel call for
 * call, so changing one without the other makes the two classes send different requests.
 */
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

public class SplashModel extends ModelDelegate {

  /**
   * account, password, checkCode and loginWay go to the service unchanged. The LoginVo reaches
   * the observer on the main thread, and no LoginVo is delivered once the provider reaches
   * ON_DESTROY.
   */
  public void login(String account, String password, String checkCode, String loginWay, Observer<LoginVo> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    // loginWay is a String here but an int in getShopInfoExtend below, so a caller holding one
    // form must convert it for the other.
    new ComposeEntityData<LoginVo>()
        .apply(ApiClient.getInstance().getApiService().login(account, password, checkCode, loginWay))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  public void getConfigData(Observer<ConfigInfoVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
    // The only arguments are the observer and the provider, so the request sent is the same on
    // every call.
    new ComposeEntityData<ConfigInfoVo>()
        .apply(ApiClient.getInstance().getApiService().getConfigData())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  public void selectShop(String shopId, String token, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
    // The reply is typed as Object, so the observer can only tell success from error.
    new ComposeEntityData<Object>()
        .apply(ApiClient.getInstance().getApiService().selectShop(shopId, token))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

  /**
   * This has the same argument order as IndexModel.getShopInfoExtend and
   * MineModel.getShopInfoExtend.
   */
  public void getShopInfoExtend(String shopId, String token, String account, int loginWay, Observer<LoginVo.ShopListBean> observer,
      LifecycleProvider<Lifecycle.Event> provider) {
    // subscribe starts the request at once. Calling this twice sends two requests, since each call
    // builds a fresh chain.
    new ComposeEntityData<LoginVo.ShopListBean>()
        .apply(ApiClient.getInstance().getApiService().getShopInfoExtend(shopId, token, account, loginWay))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        .subscribe(observer);
  }

}
