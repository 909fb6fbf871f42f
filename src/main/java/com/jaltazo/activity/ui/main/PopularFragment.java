/*
 * Fragment presenter for one activity's goods list: it reads the activity id and title from its
 * arguments and hands them to its view. It then serves the view's requests for goods, base data,
 * activity types and settlement. Each request goes through the model with an observer that
 * forwards the result to the view and is tied to the fragment's lifecycle provider. Loading
 * feedback differs per call: the goods list uses the shared loading dialog, while settlement uses
 * the view's own loading indicator.
 */
package com.jaltazo.activity.ui.main;

import android.os.Bundle;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ActivityTypesVo;
import com.jaltazo.activity.bean.GoodsBaseDataVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.main.model.PopularModel;
import com.jaltazo.activity.ui.main.view.PopularView;
import com.jaltazo.activity.utils.LoadingUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class PopularFragment  extends FragmentPresenter<PopularView, PopularModel> {

    /**
     * 是否显示
     * */
    boolean isShow;

    public PopularFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title and activityId both stay null and the view receives nulls;
        // newInstance is the path that fills them.
        Bundle bundle = getArguments();
        String title = null;
        String activityId = null;
        if (bundle!=null){
            title = bundle.getString("title");
            activityId = bundle.getString("activityId");
         }
        viewDelegate.setInstance(this, title,activityId);
    }

    @Override
    protected Class<PopularView> getViewClass() {
        return PopularView.class;
    }

    @Override
    protected Class<PopularModel> getModelClass() {
        return PopularModel.class;
    }

    /**
     * Stores the values under the same keys that onCreate reads back; an arguments bundle is kept
     * by the system when it re-creates the fragment.
     */
    public static PopularFragment newInstance(String activityId, String title){
        PopularFragment popularFragment = new   PopularFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityId);
        bundle.putString("title",title);
        popularFragment.setArguments(bundle);
        return popularFragment;
    }

    public void getGoodsList(String  shopId,String specifications,String figure, String tyreSize, String activityId,
                             String token, String tyreName) {

        // The model takes its arguments in a different order from this method: an empty string
        // goes in fifth place, and activityId comes last, after tyreName.
        modelDelegate.getGoodsList(shopId,specifications,figure,tyreSize,"",token,tyreName,activityId,new CommonObserver<List<GoodsDetailVo>>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The dialog opened here is closed both in onNext and in onError.
                LoadingUtil.getInstance().showLoadingDialog(getContext());
            }

            @Override
            public void onNext(List<GoodsDetailVo> list) {
                super.onNext(list);
                LoadingUtil.getInstance().closeLoadingDialog();
                //处理面板逻辑
                viewDelegate.setList(list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingUtil.getInstance().closeLoadingDialog();
            }
        },this.provider);
    }


    //活动结算
    public void orderSettlement(String shopId, String token,String productList, String activityId) {
        // On success the view receives the productList string that was sent, not the server's
        // answer, which is ignored.
        modelDelegate.ordersSettlement(shopId,token,productList,activityId,new CommonObserver<Object>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }
            @Override
            public void onNext(Object s) {
                super.onNext(s);
                   viewDelegate.buyFinish(productList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        },this.provider);
    }

    public void getGoodsBaseData(String shopId,String token,String activityId) {
        // An empty string fills the model's third parameter, between token and activityId.
        modelDelegate.getGoodsBaseData(shopId,token,"",activityId,new CommonObserver<GoodsBaseDataVo>(){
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
        },this.provider);
    }


    public void getActivityTypes(String shopId, String token) {

     modelDelegate.getActivityTypes(shopId,token,new CommonObserver<ActivityTypesVo>(){
         @Override
         public void onSubscribe(Disposable d) {
             super.onSubscribe(d);
         }

         @Override
         public void onNext(ActivityTypesVo activityTypesVo) {
             super.onNext(activityTypesVo);
             viewDelegate. finishActivityTypes(activityTypesVo);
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
        // isShow becomes false when the fragment is shown while attached, and true when it is
        // hidden or not added.
        if (!hidden && isAdded()){
            isShow = false;
        }else {
            isShow = true;
        }
    }
}
