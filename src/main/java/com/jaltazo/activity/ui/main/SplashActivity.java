/*
 * Splash screen that waits three seconds, then either sends the user to the login screen or logs
 * in again with the account and password saved in preferences. A successful login rewrites the
 * stored session and binds a push alias. It then opens shop selection, or runs selectShop,
 * getShopInfoExtend and getConfigData in turn when there is exactly one shop, or else goes
 * straight to getConfigData. In this class MainActivity is started only from getConfigData, which
 * saves the config and forwards a tab index and activity id taken from the launching intent.
 * Preferences carry the state between steps, and each step reads what the one before it wrote.
 */
package com.jaltazo.activity.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.beltelix.networksdk.exception.ErrorThrowable;
import com.beltelix.networksdk.utils.AppContext;
import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.AppInfo;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.ChouseStoreActivity;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.model.SplashModel;
import com.jaltazo.activity.ui.main.view.SplashView;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

public class SplashActivity extends ActivityPresenter<SplashView, SplashModel> {
    /**
     * Set only when the launching intent carries an index extra; both are forwarded to
     * MainActivity later, and only if tabIndex is non-zero and activityId is non-null.
     */
    private String activityId = null;
    private String activityType = null;
    private int  tabIndex;
    /**
     * Loaded from preferences in onCreate and read by the delayed handler there.
     */
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        isWhiteStatus = true;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only intents with an index extra set these, such as a launch from a push message; other
        // launches keep tabIndex at 0, so no tab is forwarded later.
        if (intent.hasExtra("index")){
            tabIndex = intent.getIntExtra("index",  0);
            activityId = intent.getStringExtra("activityId");
        }

        account = PreferencesHelper.getInstance().init(this).getValue("account");
        password = PreferencesHelper.getInstance().init(this).getValue("password");
        // The shop is read once here; the handler below decides on the values captured now, not on
        // whatever is in preferences when the message fires.
        LoginVo.ShopListBean shop = (LoginVo.ShopListBean)PreferencesHelper.getInstance().init(this).getValueObject("shop");
        //加载中界面需要3秒再进入首页
         Handler handler =  new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                // A login is tried only with a non-empty saved password and a saved shop that has
                // an id; the account itself is not checked here.
                if (TextUtils.isEmpty(password)||shop==null||shop.getShopId()==null){
                    //账号未登录
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                    finishMyself();
                }else{
                    //账号已登录
                    final String  loginWay = account.startsWith("1")&&account.length()==11?"2":"3";
                    // loginWay is "2" for an account of exactly 11 characters that starts with 1,
                    // and "3" otherwise: "1" followed by ten digits gives "2", and "S1001" gives
                    // "3". The login starts a further 600 ms later, so the request goes out about
                    // 3.6 s after onCreate.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login( account,  password,  "",loginWay);
                        }
                    },600);

                }
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing for a plain Handler.
                return false;
            }
        });
        handler.sendEmptyMessageDelayed(0,3000);
    }

    //登录
    public void login(final String account , final String password, final String smsCode,final String loginWay) {
        // Stored credentials change only on success, or when the failure is an ErrorThrowable
        // whose code is not 302.
        modelDelegate.login(account, password,  smsCode,loginWay,  new CommonObserver<LoginVo>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(LoginVo login) {
                super.onNext(login);
                AppInfo appInfo = new AppInfo();
                //保存账号
                PreferencesHelper helper = PreferencesHelper.getInstance().init(SplashActivity.this);
                // The old session is cleared first, so no value from a previous account survives.
                // The stored loginWay comes from the server's answer, while the alias branch below
                // uses the loginWay argument.
                clearUserData(helper);
                helper.setValue("user_type",login.getUserType());
                helper.setValueObject("login",login);
                helper.setValue("account",account);
                helper.setValue("password",password);
                helper.setValue("token" ,login.getToken());
                helper.setValue("loginWay",login.getLoginWay()+"");

                appInfo.saveData(helper,login);
                //绑定别名
                if (loginWay.equals("3")){
                    helper.setValue("loginMode","shop");
                    helper.setValue("shop_number",account);
                    PushAgent mPushAgent =PushAgent. getInstance(SplashActivity. this);
                    // 推送门店号
                    mPushAgent.setAlias(account, "ACCOUNT_SHOP", new UTrack. ICallBack(){
                        @Override
                        public void onMessage( final boolean b, String s) {
                            LogUtil.e("uPush", "onMessage: b:" +b + " s: " +s);
                        }
                    });
                }else {
                    helper.setValue("loginMode","phone");
                    PushAgent mPushAgent =PushAgent. getInstance(SplashActivity. this);
                    // 推送手机号
                    mPushAgent.setAlias(account, "ACCOUNT_PHONE", new UTrack. ICallBack(){
                        @Override
                        public void onMessage( final boolean b, String s) {
                            LogUtil.e("uPush", "onMessage: b:" +b + " s: " +s);
                        }
                    });
                }

                //需要选择超市
                if (login.getNeedSelected()==1){
                    Intent intent = new Intent(SplashActivity.this,ChouseStoreActivity.class);
                    intent.putExtra("shop_list",(Serializable)login.getShopList());
                    intent.putExtra("type", true);
                    startActivity(intent);
                }else {
                    //不需要选择超市
                    List<LoginVo.ShopListBean> shopList = login.getShopList();
                    // The automatic path needs exactly one shop with a non-empty id. Zero or
                    // several shops, a null entry or an empty id all fall through to getConfigData
                    // with the shop still null from clearUserData.
                    if (shopList!=null&&shopList.size()==1){
                        LoginVo.ShopListBean shopListBean = shopList.get(0);
                        if (shopListBean!=null){
                            String shopId = shopListBean.getShopId();
                            if (!TextUtils.isEmpty(shopId)){
                                    helper.setValueObject("shop", shopListBean);
                                   //选择超市
                                   // then its details, then the config, whose answer closes this screen: in turn, so
                                   // that the close cancels none of them; a failed step goes on to the next
                                    selectShop(shopId,login.getToken());
                                    return;
                            }
                        }
                    }
                    getConfigData();//获取配置数据
                }
            }

            @Override
            public void onError(Throwable e) {
               super.onError(e);
               viewDelegate.hideLoading();
                // Only an ErrorThrowable whose code is not 302 clears the credentials and returns
                // to login. Code 302 and any other exception only hide the loading indicator and
                // leave this screen open.
                if (e!=null&&e instanceof ErrorThrowable){
                    ErrorThrowable error  =(ErrorThrowable)e ;
                   if (error.code!=302){
                       ToastUtil.getInstance().showToast(AppContext.getContext(),error.message);
                       //把密码置空，跳转到登录页面重新登录
                       PreferencesHelper helper = PreferencesHelper.getInstance().init(SplashActivity.this);
                       // Unlike clearUserData, this reset leaves the saved account in preferences;
                       // only token, login, password, shop, loginMode and loginWay are reset.
                       helper.setValue("token","");
                       helper.setValueObject("login",null);
                       helper.setValue("password","");
                       helper.setValueObject("shop",null);
                       helper.setValue("loginMode","");
                       helper.setValue("loginWay","");
                       //跳转到登录界面
                       Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
                       startActivity(intent);
                       finishMyself();//登录失败直接销毁当前页面
                       return;
                   }
                }
            }
        },this.provider);
    }


    //拉取配置数据
    public void getConfigData() {
        modelDelegate.getConfigData(new CommonObserver<ConfigInfoVo>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(ConfigInfoVo configInfoVo) {
                super.onNext(configInfoVo);
                PreferencesHelper.getInstance().init(SplashActivity.this).setValueObject("config_info",configInfoVo);
                PreferencesHelper.getInstance().init(SplashActivity.this).setValueObject("ActivityList",configInfoVo.getActivityList());
                PreferencesHelper.getInstance().init(SplashActivity.this).setValue("image_head",configInfoVo.getImageUrlPrefix());
                //跳转到首页
                toast("登录成功");
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                //从推送进入
                if (tabIndex!=0&&activityId!=null){
                    intent.putExtra("index",tabIndex);
                    intent.putExtra("activityId",activityId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                ActivityManagerUtil.getInstance().finishAllActivity();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.hideLoading();
                //配置获取失败，跳转到登录界面
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finishMyself();
            }
        },this.provider);
    }

    //选择超市
    public void selectShop(final String shopId,final String token) {

        // Both outcomes read account and loginWay back from preferences, where login's onNext
        // wrote them just before this chain began.
        modelDelegate.selectShop(shopId,token,  new CommonObserver<Object>(){

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }
            @Override
            public void onNext(Object result) {
                super.onNext(result);
                getShopInfoExtend(shopId,token,PreferencesHelper.getInstance().init(SplashActivity.this).getValue("account"),
                        PreferencesHelper.getInstance().init(SplashActivity.this).getValue("loginWay"));
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getShopInfoExtend(shopId,token,PreferencesHelper.getInstance().init(SplashActivity.this).getValue("account"),
                        PreferencesHelper.getInstance().init(SplashActivity.this).getValue("loginWay"));
            }
        },this.provider);
    }

    //获取超市扩展信息
    public void getShopInfoExtend(String shopId, String token, String account ,final String loginWay) {
        // loginWay arrives as stored text and is parsed to int here, so it must hold digits, as
        // written by login from the server's answer. An empty or non-numeric value throws
        // NumberFormatException before any request is made.
        modelDelegate.getShopInfoExtend(shopId,token,  account,Integer.parseInt(loginWay),new CommonObserver<LoginVo.ShopListBean>(){

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(LoginVo.ShopListBean shopListBean) {
                super.onNext(shopListBean);
                //保存扩展数据如超市logo
                PreferencesHelper.getInstance().init(SplashActivity.this).setValueObject("shop",shopListBean);
                getConfigData();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getConfigData();
            }
        },this.provider);
    }

    /**清除缓存
     * @param preferencesHelper 偏好设置工具
     * */
    private void clearUserData(PreferencesHelper preferencesHelper) {
        // Resets the session keys to empty or null before a new login is stored. user_type,
        // shop_number and the config entries are not touched here, and login writes user_type
        // again right after this call.
        preferencesHelper.setValue("token" ,"");
        preferencesHelper.setValueObject("login",null);
        preferencesHelper.setValue("password","");
        preferencesHelper.setValue("account","");
        preferencesHelper.setValueObject("shop",null);
        preferencesHelper.setValue("loginMode","");
        preferencesHelper.setValue("loginWay","");
    }

    @Override
    protected Class<SplashView> getViewClass() {
        return SplashView.class;
    }

    @Override
    protected Class<SplashModel> getModelClass() {
        return SplashModel.class;
    }
}
