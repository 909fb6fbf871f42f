/*
 * Presenter for the shop-info screen. It fetches extended shop details through the model and
 * passes the result to the view's setAddress, and it forwards runtime permission results to the
 * view. No loading indicator is shown for this request.
 */
package com.jaltazo.activity.ui.mine;

import android.support.annotation.NonNull;

import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.mine.model.MyShopModel;
import com.jaltazo.activity.ui.mine.view.MyShopView;

import io.reactivex.disposables.Disposable;

public class MyShopActivity extends ActivityPresenter<MyShopView,MyShopModel>{

    /**获取门店基本信息扩展
     * @param shopId
     * @param token
     * @param account
     * @param loginWay
     */
    public void getShopInfoExtend(String shopId,String token,String account,int loginWay){
        // Only onNext touches the view. The onSubscribe and onError overrides just call super, so
        // a failed request leaves the view as it was.
        modelDelegate.getShopInfoExtend(shopId, token,account,loginWay,new CommonObserver<LoginVo.ShopListBean>() {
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Super runs first for the activity's own handling, then the same three arguments go
        // unchanged to the view delegate.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        viewDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected Class<MyShopView> getViewClass() {
        return MyShopView.class;
    }

    @Override
    protected Class<MyShopModel> getModelClass() {
        return MyShopModel.class;
    }
}
