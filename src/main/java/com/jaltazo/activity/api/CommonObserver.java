/*
 * Base RxJava observer whose only behaviour is shared error handling for network calls; subscribe,
 * next and complete are empty so subclasses override what they need. Network SDK errors are sorted
 * by code into silent cases, toast cases and an expired-session case. On an expired session it
 * removes the push alias for the stored login mode, wipes stored login data, closes every tracked
 * Activity and opens the login screen. Subclasses that override onError must call super to keep
 * this handling.
 */
package com.jaltazo.activity.api;

import android.content.Intent;
import android.text.TextUtils;

import com.beltelix.networksdk.exception.ErrorThrowable;
import com.beltelix.networksdk.utils.AppContext;
import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CommonObserver<T> implements Observer<T> {


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        if (e != null){
            // ErrorThrowable carries a business code and message. Code 302 logs the user out,
            // codes 201, 500 and 298 are swallowed without a toast, and any other code shows its
            // message.
            if (e instanceof ErrorThrowable){ //将所有网络请求失败异常全部在此处统一处理
                ErrorThrowable errorThrowable = (ErrorThrowable) e;
                if (errorThrowable.code == 302){
                    ToastUtil.getInstance().showToast(AppContext.getContext(),"登录状态过期，请重新登录");
                    goLogin();
                } else if (errorThrowable.code == 201) {
                    //此处不提示
                } else if (errorThrowable.code == 500) {
                    //此处不提示
                } else if (errorThrowable.code == 298) {
                    //此处不提示
                } else{
                    // A null or empty message shows nothing, so an unlisted code without text
                    // fails silently.
                    if (!TextUtils.isEmpty(errorThrowable.message)){
                        ToastUtil.getInstance().showToast(AppContext.getContext(),errorThrowable.message);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtil.getInstance().showToast(AppContext.getContext(), e.getMessage());
                }
            }
        }
    }

    /**
     * The token is read before anything is cleared, because a blank token is what marks the logout
     * as already done. Alias removal is asynchronous and its callback only logs, so the local
     * cleanup and navigation below go ahead without waiting for it.
     */
    private void goLogin(){
        PushAgent mPush = PushAgent.getInstance(AppContext.getContext());
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(AppContext.getContext());
        //登录状态信息
        String token = preferencesHelper.getValue("token");
        if (TextUtils.isEmpty(token)){ //重复请求接口token过期;只需执行一次登出操作
            return;
        }
        //获取登录方式
        String loginMode = preferencesHelper.getValue("loginMode");
        //账号,手机号（哪种方式登录使用的别名，则删除哪个别名）
        String account = preferencesHelper.getValue("account");
        // Any mode other than "shop", including an empty one, takes the phone branch and removes
        // an ACCOUNT_PHONE alias.
        if (loginMode.equals("shop")){ //门店账户登录
            mPush.deleteAlias(account, "ACCOUNT_SHOP", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean success, String message) {
                    if (success){
                        LogUtil.e("uPush", "onMessage: 别名删除成功");
                    } else {
                        LogUtil.e("uPush", "onMessage: 别名删除失败");
                    }
                }
            });
        } else {//手机号登录
            mPush.deleteAlias(account, "ACCOUNT_PHONE", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean success, String message) {
                    if (success){
                        LogUtil.e("uPush", "onMessage: 别名删除成功");
                    }else {
                        LogUtil.e("uPush", "onMessage: 别名删除失败");
                    }
                }
            });
        }
        //清理APP信息
        preferencesHelper.setValue("token", "");
        // The stored login and shop objects are nulled and the password blanked, so stored session
        // data does not outlive the token.
        preferencesHelper.setValueObject("login", null);
        preferencesHelper.setValue("password", "");
        preferencesHelper.setValueObject("shop", null);
        //清除登录方式
        preferencesHelper.setValue("loginMode", "");
        //关闭所有Activity后跳转登录页
        ActivityManagerUtil.getInstance().finishAllActivity();
        Intent intent = new Intent(AppContext.getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an Activity from a context that is not
        // an Activity, and every Activity was just finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    public void onComplete() {

    }

}
