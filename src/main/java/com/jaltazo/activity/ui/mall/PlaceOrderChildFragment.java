/*
 * Child fragment for ordering goods of one activity type. The type is identified by a code and a
 * title, which are kept both in fields and in the arguments bundle. newInstance builds the bundle,
 * and onCreate reads it back, starts the view loading and hands the view this presenter together
 * with the same bundle. The view uses getGoodsBaseData, getGoodsList and shoppingCartAdd, and
 * their results return to the view. updateArguments lets an existing fragment switch to another
 * code and title.
 */
package com.jaltazo.activity.ui.mall;

import android.os.Bundle;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.GoodsBaseDataVo;
import com.jaltazo.activity.bean.GoodsVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.mall.model.MyOrderModel;
import com.jaltazo.activity.ui.mall.view.PlaceOrderFragmentView;
import com.jaltazo.activity.utils.LoadingUtil;

import io.reactivex.disposables.Disposable;

public class PlaceOrderChildFragment extends FragmentPresenter<PlaceOrderFragmentView, MyOrderModel> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
       // When there are no arguments, nothing is loaded, and code, title and index keep their
       // defaults of null, null and 0.
       if (arguments!=null){
           code = arguments.getString("code");
           title = arguments.getString("title");
           index = arguments.getInt("index");
           viewDelegate.getData(code, title);
           viewDelegate.setInstance(this, arguments);
       }
    }
    /**
     * These fields mirror the "code" and "title" entries of the arguments; updateArguments keeps
     * both copies in step.
     */
    String code;
    String title;
    /**
     * Position given to newInstance, stored under the key "index".
     */
    int index;
    /**
     * Stores index, code and title in a new Bundle set as the fragment arguments, which Android
     * keeps when it recreates the fragment.
     */
    public static PlaceOrderChildFragment newInstance(int index, String code, String title) {

        PlaceOrderChildFragment fragment = new PlaceOrderChildFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("code", code);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Writes the new values into the fields and, when arguments exist, into the bundle too, so a
     * recreated fragment reads the updated code and title. It does not reload any data by itself.
     */
    public void updateArguments(String code, String title) {
        this.code = code;
        this.title = title;
        Bundle arguments = getArguments();
        if (arguments!=null){
        arguments.putString("code", code);
        arguments.putString("title", title);}
    }
    /**
     * Unlike the goods detail screen, a successful add here only shows the confirmation toast. No
     * cart reload or broadcast follows it.
     */
    public void shoppingCartAdd(String shopId, String userToken, String activityGoodsId, String promotionActivityId, String quantity) {
        modelDelegate.shoppingCartAdd(shopId, userToken, activityGoodsId, promotionActivityId, quantity, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                viewDelegate.hideLoading();
                toast("添加购物车成功");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }
    public void getGoodsList(String shopId, String specifications, String figure, String tyreSize, String activityTypeCode, String token, String tyreName, String pageSize, int page) {
        // The activityId argument, after pageSize, is always an empty string here.
        modelDelegate.getGoodsList(shopId, specifications, figure, tyreSize, activityTypeCode, token, tyreName, pageSize, "", page,
                new CommonObserver<GoodsVo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // This is the shared loading dialog, tied to the fragment context. Both
                        // onError and onNext close it, and onNext then passes the page to setList.
                        LoadingUtil.getInstance().showLoadingDialog(getContext());
                    }

                    @Override
                    public void onError(Throwable e) {
             super.onError(e);
             LoadingUtil.getInstance().closeLoadingDialog();
                    }
                    @Override
                    public void onNext(GoodsVo goodsVo) {
                        super.onNext(goodsVo);
                        LoadingUtil.getInstance().closeLoadingDialog();
                        viewDelegate.setList(goodsVo);
                    }
                }, provider);
    }

    public void getGoodsBaseData(String shopId, String token, String activityTypeCode) {
        // The fourth argument, which SpecialPriceActivity fills with an activity id, is empty
        // here, while activityTypeCode filters the data. An error leaves the view untouched.
        modelDelegate.getGoodsBaseData(shopId, token, activityTypeCode, "",new CommonObserver<GoodsBaseDataVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(GoodsBaseDataVo goodsBaseDataVo) {
                super.onNext(goodsBaseDataVo);
                viewDelegate.finishBaseData(goodsBaseDataVo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }
    @Override
    protected Class<PlaceOrderFragmentView> getViewClass() {
        return PlaceOrderFragmentView.class;
    }

    @Override
    protected Class<MyOrderModel> getModelClass() {
        return MyOrderModel.class;
    }



    /**
     * Only calls super, so visibility changes behave as they do in the base class.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
