/*
 * Presenter activity for a message list. It loads one page of notifications for a message type and
 * the unread message count through the model. getNotificationList takes the shop id from its
 * caller. getUnReadCount reads the shop from stored preferences instead and sends the user to
 * login when no usable shop id is found. Both requests show the view's loading indicator while
 * running.
 */
package com.jaltazo.activity.ui.index;

import android.text.TextUtils;

import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.MessageVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.index.model.MessageModel;
import com.jaltazo.activity.ui.index.view.MessageView;
import com.jaltazo.activity.utils.PreferencesHelper;

import io.reactivex.disposables.Disposable;

public class MessageActivity extends ActivityPresenter<MessageView, MessageModel> {
    @Override
    protected Class<MessageView> getViewClass() {
        return MessageView.class;
    }

    @Override
    protected Class<MessageModel> getModelClass() {
        return MessageModel.class;
    }

    /**
     * The page size is passed on as a string. Loading is hidden on both success and error, so
     * a failed request does not leave the indicator showing.
     */
    public void getNotificationList(String shopId, String token, String phoneNo, String pageSize, int pageIndex, String messageType) {
        modelDelegate.getNotificationList(shopId, token, phoneNo, pageSize, pageIndex, messageType, new CommonObserver<MessageVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(MessageVo value) {
                super.onNext(value);
                viewDelegate.hideLoading();
                // messageType is handed back to the view together with the page, so the view
                // receives the type the request was made for.
                viewDelegate.finishLoad(value, messageType);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
                // Ends both the refresh and the load-more state on srl_refresh, so neither a
                // pull-to-refresh nor a paging attempt stays spinning after a failure.
                viewDelegate.<CustomSmartRefreshLayout>get(R.id.srl_refresh).finishRefresh().finishLoadMore();
            }
        }, provider);
    }

    /**
     * Unlike getNotificationList, the shop id comes from the stored "shop" object rather than a
     * parameter.
     */
    public void getUnReadCount(String token){
        // The stored value is cast to LoginVo.ShopListBean, so anything else stored under "shop"
        // would throw a ClassCastException here.
        LoginVo.ShopListBean shopBean = (LoginVo.ShopListBean) PreferencesHelper.getInstance().init(MessageActivity.this).getValueObject("shop");
        if (shopBean!=null){
            String shopId=shopBean.getShopId();
            // A missing shop object and a null or empty shop id lead to the same outcome: no
            // request is made and gotoLogin is called.
            if (!TextUtils.isEmpty(shopId)){
                modelDelegate.getUnReadCount(token, shopId, new CommonObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        viewDelegate.showLoading();
                    }

                    @Override
                    public void onNext(Integer value) {
                        super.onNext(value);
                        viewDelegate.hideLoading();
                        // Only a successful count reaches the view. An error just hides the
                        // indicator and leaves the shown count as it was.
                        viewDelegate.unReadCount(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.hideLoading();
                    }
                }, provider);
            }else ApkUtils.gotoLogin();
        }else ApkUtils.gotoLogin();
    }
}
