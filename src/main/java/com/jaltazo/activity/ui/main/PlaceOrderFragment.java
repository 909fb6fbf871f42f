/*
 * Fragment presenter for the order screen: it asks its model for the shopping cart list and the
 * activity types and passes each answer to its view. It also tells the view when the fragment is
 * shown again after being hidden. Both requests are bound to the fragment's lifecycle provider.
 */
package com.jaltazo.activity.ui.main;

import android.os.Bundle;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ActivityTypeVo;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.main.model.PlaceOrderModel;
import com.jaltazo.activity.ui.main.view.PlaceOrderView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class PlaceOrderFragment extends FragmentPresenter<PlaceOrderView, PlaceOrderModel> {

    /**
     * 是否显示
     * */
    boolean isShow;

    public PlaceOrderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the view a reference back to this presenter, so the view can call the request
        // methods below.
        viewDelegate.setInstance(this);
    }

    @Override
    protected Class<PlaceOrderView> getViewClass() {
        return PlaceOrderView.class;
    }

    @Override
    protected Class<PlaceOrderModel> getModelClass() {
        return PlaceOrderModel.class;
    }


    //获取购物车列表
    public void getShoppingCartList(String shopId,String token) {

        // The cart comes back grouped as a list of lists and is handed to the view unchanged;
        // errors are not passed on to the base observer.
        modelDelegate.getShoppingCartList(shopId,token,new CommonObserver<List<List<CartVo>>>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(List<List<CartVo>> cartList) {
                super.onNext(cartList);
                viewDelegate.finishData(cartList);
            }

            @Override
            public void onError(Throwable e) {

            }
        },this.provider);
    }

    //获取活动名字
    public void getActivityTypes(String shopId, String token) {

     modelDelegate.getActivityTypes(shopId,token,new CommonObserver<ActivityTypeVo>(){
         @Override
         public void onSubscribe(Disposable d) {
             super.onSubscribe(d);
         }

         @Override
         public void onNext(ActivityTypeVo activityTypeVo) {
             super.onNext(activityTypeVo);
             viewDelegate.finishBaseData(activityTypeVo);
         }

         @Override
         public void onError(Throwable e) {
             super.onError(e);
         }
     },this.provider);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isShow records that the fragment was hidden: hiding sets it true, and the next show
        // while added calls setShowState(true) and resets the flag. Example: hide then show gives
        // one setShowState(true), and a second show with no hide in between gives none.
        if (!hidden && isAdded()){
            //如果原本当前fragment隐藏
            if (isShow){
                viewDelegate.setShowState(isShow);
            }
            isShow = false;
        }else {
            isShow = true;
        }
    }

    public static PlaceOrderFragment newInstance() {
        return new PlaceOrderFragment();
    }
}
