/*
 * Shows the goods of one marketing activity. newInstance stores the activity id and title in the
 * arguments, and onCreate hands them, with a back reference, to the view. The view then calls the
 * request methods here to load goods, base filter data and activity types, and to settle an order.
 * Each successful response goes to a matching view method; failures mostly reach only the base
 * observer.
 */
package com.jaltazo.activity.ui.main;

import android.os.Bundle;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.ActivityTypesVo;
import com.jaltazo.activity.bean.GoodsBaseDataVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.main.model.PopularModel;
import com.jaltazo.activity.ui.main.view.MarketingView;
import com.jaltazo.activity.utils.LoadingUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class MarketingFragment extends FragmentPresenter<MarketingView, PopularModel> {

    /**
     * Set only by onHiddenChanged. It becomes false when the fragment is shown while added, and
     * true when it is hidden or not added; for example, hidden=false with isAdded()=true gives
     * false.
     */
    boolean isShow;

    public static MarketingFragment newInstance(String activityId, String title) {
        MarketingFragment marketingFragment = new MarketingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityId);
        bundle.putString("title", title);
        marketingFragment.setArguments(bundle);
        return marketingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both stay null when the fragment has no arguments, for instance when it is not built
        // through newInstance, and the view then receives nulls.
        String activityId = null, title = null;
        if (bundle != null) {
            title = bundle.getString("title");
            activityId = bundle.getString("activityId");
        }
        viewDelegate.setInstance(this, title, activityId);
    }

    public void getGoodsList(String shopId, String specifications, String figure,
                             String tyreSize, String activityId, String token, String tyreName) {
        // The model takes activityId last, after tyreName. Its fifth argument, the activity type
        // code, is always an empty string.
        modelDelegate.getGoodsList(shopId, specifications, figure, tyreSize, "", token, tyreName, activityId, new CommonObserver<List<GoodsDetailVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                LoadingUtil.getInstance().showLoadingDialog(getContext());
            }

            @Override
            public void onNext(List<GoodsDetailVo> require) {
                super.onNext(require);
                LoadingUtil.getInstance().closeLoadingDialog();
                viewDelegate.setList(require);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failure still reaches the view through setList, with null, so success and
                // failure both end in the same view method; the dialog is closed afterwards.
                viewDelegate.setList(null);
                LoadingUtil.getInstance().closeLoadingDialog();
            }
        }, provider);
    }

    public void orderSettlement(String shopId, String token, String productList, String activityId) {

        modelDelegate.ordersSettlement(shopId, token, productList, activityId, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The loading shown here is hidden in this class only on error. On success, the
                // same productList string sent to the server is handed to buyFinish.
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object require) {
                super.onNext(require);
                viewDelegate.buyFinish(productList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    public void getGoodsBaseData(String shopId, String token, String activityId) {
        // Sends an empty string as the model's third argument, before activityId. Failures reach
        // only the base observer, so finishBaseData is not called then.
        modelDelegate.getGoodsBaseData(shopId, token, "", activityId, new CommonObserver<GoodsBaseDataVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(GoodsBaseDataVo require) {
                super.onNext(require);
                viewDelegate.finishBaseData(require);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }

    public void getActivityTypes(String shopId, String token) {
        // As with the base data, the view hears only of success, through finishActivityTypes.
        modelDelegate.getActivityTypes(shopId, token, new CommonObserver<ActivityTypesVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(ActivityTypesVo require) {
                super.onNext(require);
                viewDelegate.finishActivityTypes(require);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }

    @Override
    protected Class<MarketingView> getViewClass() {
        return MarketingView.class;
    }

    @Override
    protected Class<PopularModel> getModelClass() {
        return PopularModel.class;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isAdded()) {
            isShow = false;
        } else {
            isShow = true;
        }
    }
}
