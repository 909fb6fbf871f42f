/*
 * Exposes a set of API service calls as asynchronous requests, one method per call. Every method
 * builds the same chain with different arguments: it asks the ApiClient singleton's service for
 * the request, passes it through a ComposeEntityData typed to the expected result, runs it on the
 * RxJava io scheduler, delivers to the given observer on the Android main thread, and ends it when
 * the lifecycle provider reaches ON_DESTROY. The class holds no state, so the calls are
 * independent and can be made in any order. The caller supplies the token and ids and handles both
 * the result and any error in its observer.
 */
package com.jaltazo.activity.ui.mall.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.ExplainVo;
import com.jaltazo.activity.bean.GoodsBaseDataVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.GoodsVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.OrderVo;
import com.jaltazo.activity.bean.PromoteSalesVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * No method returns anything. The result or error reaches only the observer, so a caller that
 * needs the outcome has to read it there.
 */
public class MyOrderModel extends ModelDelegate {

    /**
     * 加入购物车
     */
    public void shoppingCartAdd(String shopId, String token, String activityGoodsId,
                                String promotionActivityId, String quantity, Observer<Object> observer,
                                LifecycleProvider<Lifecycle.Event> provider) {
        // subscribeOn moves the request off the calling thread. observeOn brings the callbacks
        // back to the main thread, so observers may update views. bindUntilEvent ends the stream
        // once the provider emits ON_DESTROY, so a response that arrives after the screen is
        // destroyed is not passed to the observer. Every method below repeats this chain, so a
        // change here usually belongs in all of them.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().shoppingCartAdd(shopId, token, activityGoodsId, promotionActivityId, quantity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 商品列表数据
     */
    public void getGoodsList(String shopId, String specifications, String figure, String tyreSize,
                             String activityTypeCode, String token, String tyreName,
                             String pageSize, String activityId, int pageNo,
                             Observer<GoodsVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // pageNo is an int here, while pageSize is a string. The filters are strings passed as
        // given.
        new ComposeEntityData<GoodsVo>()
                .apply(ApiClient.getInstance().getApiService().getGoodsList(shopId, specifications, figure, tyreSize, activityTypeCode, token, tyreName, pageSize, activityId, pageNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(String shopId, String token, String pageSize, int pageNo, String orderStatus,
                             String commitDate, Observer<OrderVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // pageNo is an int in this call; pageSize, orderStatus and commitDate are strings.
        new ComposeEntityData<OrderVo>()
                .apply(ApiClient.getInstance().getApiService().getOrderList(shopId, token, pageSize, pageNo, orderStatus, commitDate))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }


    /**
     * 获取订单详情
     */
    public void getOrderDetail(String orderId, String token, Observer<OrderVo.RowsBean> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // The request is keyed by orderId and token only, with no shopId. The observer gets
        // OrderVo.RowsBean, the type nested in OrderVo, rather than a whole OrderVo.
        new ComposeEntityData<OrderVo.RowsBean>()
                .apply(ApiClient.getInstance().getApiService().getOrderDetail(orderId, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 切换商家信息
     */
    public void getShopInfoExtend(String shopId, String token, String account, int loginWay,
                                  Observer<LoginVo.ShopListBean> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // loginWay is an int; the observer receives LoginVo.ShopListBean, the same type as
        // getShopInfo.
        new ComposeEntityData<LoginVo.ShopListBean>()
                .apply(ApiClient.getInstance().getApiService().getShopInfoExtend(shopId, token, account, loginWay))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取商家信息
     */
    public void getShopInfo(String shopId, String token, Observer<LoginVo.ShopListBean> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Takes only shopId and token, where getShopInfoExtend also sends account and loginWay. It
        // yields LoginVo.ShopListBean, the same type CartView reads from preferences under "shop".
        new ComposeEntityData<LoginVo.ShopListBean>()
                .apply(ApiClient.getInstance().getApiService().getShopInfo(shopId, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取商品详情
     */
    public void getGoodsDetail(String activityGoodsId, String token, Observer<GoodsDetailVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Keyed by activityGoodsId, the same id that shoppingCartAdd takes for the item being
        // added.
        new ComposeEntityData<GoodsDetailVo>()
                .apply(ApiClient.getInstance().getApiService().getGoodsDetail(activityGoodsId, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }


    /**
     * 新建订单结算
     */
    public void orderSettlement(String shopId, String token, String productId, String activityId, String remark,
                                String quantity, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Every value, including quantity, is sent as a string; nothing is parsed or
        // checked here.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().orderSettlement(shopId, token, productId, activityId, remark, quantity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 确认下单
     */
    public void confirmPlaceBuy(String shopId, String token, String productDataListJson, String activityId, String remark,
                                Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // activityId and remark are forwarded as given, so the caller decides what to send when
        // none applies.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().confirmPlaceBuy(shopId, token, productDataListJson, activityId, remark))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 确认购物车订单管理
     */
    public void shoppingCartSettlement(String shopId, String token, String ids, String remark,
                                       Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // ids is one string; CartView builds such ids comma-joined, for example
        // "a,b".
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().shoppingCartSettlement(shopId, token, ids, remark))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderId, String token, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // The result is typed Object, so the observer receives no concrete data type. The order is
        // identified by orderId with the token, with no shopId.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().cancelOrder(orderId, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 购物车列表
     */
    public void getShoppingCartList(String shopId, String token, Observer<List<List<CartVo>>> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // The result is a list of groups, each a list of CartVo. That is the shape
        // CartView.finishData accepts and hands to its adapter.
        new ComposeEntityData<List<List<CartVo>>>()
                .apply(ApiClient.getInstance().getApiService().getShoppingCartList(shopId, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取活动详情数据
     */
    public void getPromotionActivityInfo(String promotionActivityId, String token, Observer<PromoteSalesVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Keyed by promotionActivityId, the same id that shoppingCartAdd forwards with an item.
        new ComposeEntityData<PromoteSalesVo>()
                .apply(ApiClient.getInstance().getApiService().getPromotionActivityInfo(promotionActivityId, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 再次购买
     */
    public void buyAgain(String shopId, String token, String orderId, Observer<Object> observer,
                         LifecycleProvider<Lifecycle.Event> provider) {
        // Sends shopId, token and the orderId of an earlier order. The result is typed Object.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().buyAgain(shopId, token, orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取活动说明
     */
    public void getActivityInfo(String activityId, String token, Observer<ExplainVo> observer,
                                LifecycleProvider<Lifecycle.Event> provider) {
        // Keyed by activityId, the id that getGoodsList, getGoodsBaseData, orderSettlement and
        // confirmPlaceBuy also forward.
        new ComposeEntityData<ExplainVo>()
                .apply(ApiClient.getInstance().getApiService().getActivityInfo(activityId, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取商品基础数据
     */
    public void getGoodsBaseData(String shopId, String token, String activityTypeCode, String activityId, Observer<GoodsBaseDataVo> observer,
                                 LifecycleProvider<Lifecycle.Event> provider) {
        // Sends the same activityTypeCode and activityId pair that getGoodsList accepts, together
        // with shopId and token.
        new ComposeEntityData<GoodsBaseDataVo>()
                .apply(ApiClient.getInstance().getApiService().getGoodsBaseData(shopId, token, activityTypeCode, activityId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }
}
