/*
 * Presenter for a special price screen backed by MyOrderModel. The view drives three requests: a
 * filtered page of goods, the cart contents and the base filter data for one activity. Each
 * request shows loading on subscribe and hides it on both success and error. Unlike
 * PlaceOrderChildFragment, getGoodsList here forwards an activityId supplied by the caller instead
 * of an empty string.
 */
package com.jaltazo.activity.ui.mall;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.GoodsBaseDataVo;
import com.jaltazo.activity.bean.GoodsVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.SpeciaPriceView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class SpecialPriceActivity extends ActivityPresenter<SpeciaPriceView, MyOrderModel> {


    /**
     * Forwards every filter unchanged, including activityId. page is the only int, and pageSize
     * stays a string.
     */
    public void getGoodsList(String shopId, String specifications, String figure,  String tyreSize, String activityTypeCode, String token, String tyreName, String pageSize, String activityId,int page) {
        modelDelegate.getGoodsList(shopId, specifications, figure,  tyreSize, activityTypeCode, token, tyreName, pageSize, activityId, page
                , new CommonObserver<GoodsVo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        viewDelegate.showLoading();
                    }

                    @Override
                    public void onNext(GoodsVo goodsVo) {
                        super.onNext(goodsVo);
                        viewDelegate.hideLoading();
                        viewDelegate.setList(goodsVo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                            viewDelegate.hideLoading();
                            }
                }, provider);
    }

    /**
     * Takes the shop id and token as arguments, unlike GoodsDetailActivity, which reads them from
     * preferences and sends the user to login if the shop is missing.
     */
    public void getShoppingCartList(String shopId, String token) {
        modelDelegate.getShoppingCartList(shopId, token, new CommonObserver<List<List<CartVo>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(List<List<CartVo>> listList) {
                super.onNext(listList);
                viewDelegate.finishData(listList);
            viewDelegate.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }
  /**
   * Here the empty string comes before activityId.
   */
  public void getGoodsBaseData(String shopId, String token, String activityId) {
        // Here activityTypeCode is left empty, so the base data is selected by the activity id
        // alone.
        modelDelegate.getGoodsBaseData(shopId, token, "", activityId,new CommonObserver<GoodsBaseDataVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(GoodsBaseDataVo goodsBaseDataVo) {
                super.onNext(goodsBaseDataVo);
                viewDelegate.finishBaseData(goodsBaseDataVo);
                viewDelegate.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
                // On error finishBaseData is still called, with null, so the view's base data
                // handler must accept null as the failure case.
                viewDelegate.finishBaseData(null);
            }
        }, provider);
    }
    @Override
    protected Class<SpeciaPriceView> getViewClass() {
        return SpeciaPriceView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }
}
