/*
 * Presenter for the shop-edit screen, built on MyShopModel. getApplyStatus asks whether an edit
 * may be made and passes the status to the view's setStatus. getUpdateAfterShopInfoApplyInfo loads
 * the applied shop info into setAddress. saveShopInfoApply submits the edited data as a JSON
 * string, and on success it broadcasts the local action "shopReflish" and finishes the screen.
 */
package com.jaltazo.activity.ui.mine;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.AuditStatusVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.MyShopModel;
import com.jaltazo.activity.ui.mine.view.UpdateShopView;

import io.reactivex.disposables.Disposable;

public class UpdateShopActivity extends ActivityPresenter<UpdateShopView,MyShopModel> {

    /**
     * Set to true when a submit starts and back to false only when the submit fails; after a
     * success the screen finishes instead. For example, a double tap on submit sends one request,
     * because the second call sees true and returns.
     */
    private boolean isCommiting=false;

    /**获取是否有修改门店信息的条件
     * @param shopId
     * @param token
     */
    public void getApplyStatus(String shopId,String token){
        // No loading indicator is shown here. Errors go only to super, so the view gets no status
        // on failure.
        modelDelegate.getApplyStatus(shopId, token, new CommonObserver<AuditStatusVo>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(AuditStatusVo auditStatusVo) {
                super.onNext(auditStatusVo);
                viewDelegate.setStatus(auditStatusVo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        },provider);
    }

    /**申请修改逛店信息
     * @param shopId
     * @param token
     * @param jsonData
     */
    public void saveShopInfoApply(String shopId,String token,String jsonData){
        if(isCommiting){
            return;
        }
        // The flag is set before the request starts, so any call made while it is running is
        // dropped at the check above.
        isCommiting=true;
        modelDelegate.saveShopInfoApply(shopId, token,jsonData, new CommonObserver<Object>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                viewDelegate.hideLoading();
                toast("提交成功");
                // LocalBroadcastManager delivers the "shopReflish" action only to receivers
                // registered in this app process. It is sent before the screen finishes.
                LocalBroadcastManager.getInstance(UpdateShopActivity.this).sendBroadcast(new Intent("shopReflish"));
                finishMyself();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
                // Resetting the flag lets the user submit again after a failed attempt.
                isCommiting=false;
            }
        },provider);
    }

    /**获取申请修改的逛店信息
     * @param shopId
     * @param token
     */
    public void getUpdateAfterShopInfoApplyInfo(String shopId,String token,String account,int loginWay){
        // Same model, bean type and setAddress target as MyShopActivity.getShopInfoExtend. Only
        // success updates the view.
        modelDelegate.getUpdateAfterShopInfoApplyInfo(shopId, token,account,loginWay,new CommonObserver<LoginVo.ShopListBean>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(LoginVo.ShopListBean shopListBean) {
                super.onNext(shopListBean);
                viewDelegate.setAddress(shopListBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        },provider);
    }

    @Override
    protected Class<UpdateShopView> getViewClass() {
        return UpdateShopView.class;
    }

    @Override
    protected Class<MyShopModel> getModelClass() {
        return MyShopModel.class;
    }
}
