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
 * Each method forwards its arguments unchanged, in order, to the matching ApiClient service call.
 * The caller's observer receives the result on the main thread. Observer and provider must not be
 * null, since provider.bindUntilEvent is called directly.
 */
public class MyOrderModel extends ModelDelegate {

    /**
     * 加入购物车
     */
    public void ShoppingCartAdd(String token, String shopId, String goodsCatId,
                                String userGoodsId, String quantity, Observer<Object> observer,
                                LifecycleProvider<Lifecycle.Event> provider) {
        // Order matters. subscribeOn puts the request on an io thread. observeOn moves callbacks
        // to the main thread so the observer can touch views. The lifecycle bind comes last so the
        // stream ends when the provider reaches ON_DESTROY, and callbacks stop once the screen is
        // gone.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().shoppingCartAdd(token, shopId, goodsCatId, userGoodsId, quantity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 商品列表数据
     */
    public void getGoodsList(String token, String shopId, String roleId, String shopTypeId,
                             String lastPrice, String firstPrice, String shopName,
                             String sortField, String activityId, int pageNo,
                             Observer<GoodsVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // pageNo is an int here, while getOrderList takes its paging values as strings. Price
        // bounds and sort field are strings passed as given.
        new ComposeEntityData<GoodsVo>()
                .apply(ApiClient.getInstance().getApiService().getGoodsList(token, shopId, roleId, shopTypeId, lastPrice, firstPrice, shopName, sortField, activityId, pageNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(String token, String userId, String shopId, int shopTypeId, String pageNo,
                             String pageSize, Observer<OrderVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // shopTypeId is an int in this call only; pageNo and pageSize are strings.
        new ComposeEntityData<OrderVo>()
                .apply(ApiClient.getInstance().getApiService().getOrderList(token, userId, shopId, shopTypeId, pageNo, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }


    /**
     * 获取订单详情
     */
    public void getOrderDetail(String token, String userOrderId, Observer<OrderVo.RowsBean> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // The result type is OrderVo.RowsBean, the same type as a single row of the order list.
        new ComposeEntityData<OrderVo.RowsBean>()
                .apply(ApiClient.getInstance().getApiService().getOrderDetail(token, userOrderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 切换商家信息
     */
    public void getShopInfoExtend(String token, String shopType, String userId, int pageNo,
                                  Observer<LoginVo.ShopListBean> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Paged with an int pageNo; the observer receives LoginVo.ShopListBean, the same type as
        // getShopInfo.
        new ComposeEntityData<LoginVo.ShopListBean>()
                .apply(ApiClient.getInstance().getApiService().getShopInfoExtend(token, shopType, userId, pageNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取商家信息
     */
    public void getShopInfo(String token, String shopId, Observer<LoginVo.ShopListBean> observer, LifecycleProvider<Lifecycle.Event> provider) {
        new ComposeEntityData<LoginVo.ShopListBean>()
                .apply(ApiClient.getInstance().getApiService().getShopInfo(token, shopId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取商品详情
     */
    public void getGoodsDetail(String token, String userGoodsId, Observer<GoodsDetailVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        new ComposeEntityData<GoodsDetailVo>()
                .apply(ApiClient.getInstance().getApiService().getGoodsDetail(token, userGoodsId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }


    /**
     * 新建订单结算
     */
    public void orderSettlement(String token, String isAll, String price, String quantity, String userGoodsId,
                                String shopId, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Every value, including price and quantity, is sent as a string; nothing is parsed or
        // checked here.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().orderSettlement(token, isAll, price, quantity, userGoodsId, shopId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 确认下单
     */
    public void confirmPlaceBuy(String token, String userOrderId, String userAddId, String remark, String userCouponId,
                                Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // userCouponId and remark are forwarded as given, so the caller decides what to send when
        // none applies.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().confirmPlaceBuy(token, userOrderId, userAddId, remark, userCouponId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 确认购物车订单管理
     */
    public void shoppingCartSettlement(String token, String shopId, String isAll, String userShoppingCatIds,
                                       Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // userShoppingCatIds is one string; CartView builds such ids comma-joined, for example
        // "a,b".
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().shoppingCartSettlement(token, shopId, isAll, userShoppingCatIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String token, String userOrderId, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().cancelOrder(token, userOrderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 购物车列表
     */
    public void getShoppingCartList(String token, String shopId, Observer<List<List<CartVo>>> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // The cart comes back as a list of lists of CartVo, one inner list per group, which
        // CartView shows and totals in that shape.
        new ComposeEntityData<List<List<CartVo>>>()
                .apply(ApiClient.getInstance().getApiService().getShoppingCartList(token, shopId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取活动详情数据
     */
    public void getPromotionActivityInfo(String token, String activityId, Observer<PromoteSalesVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        new ComposeEntityData<PromoteSalesVo>()
                .apply(ApiClient.getInstance().getApiService().getPromotionActivityInfo(token, activityId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 再次购买
     */
    public void buyAgain(String token, String userOrderId, String shopId, Observer<Object> observer,
                         LifecycleProvider<Lifecycle.Event> provider) {
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().buyAgain(token, userOrderId, shopId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取活动说明
     */
    public void getActivityInfo(String token, String activityId, Observer<ExplainVo> observer,
                                LifecycleProvider<Lifecycle.Event> provider) {
        // Same activityId as getPromotionActivityInfo, but a different call and result type
        // (ExplainVo).
        new ComposeEntityData<ExplainVo>()
                .apply(ApiClient.getInstance().getApiService().getActivityInfo(token, activityId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取商品基础数据
     */
    public void getGoodsBaseData(String token, String shopId, String roleId, String shopName, Observer<GoodsBaseDataVo> observer,
                                 LifecycleProvider<Lifecycle.Event> provider) {
        new ComposeEntityData<GoodsBaseDataVo>()
                .apply(ApiClient.getInstance().getApiService().getGoodsBaseData(token, shopId, roleId, shopName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }
}
