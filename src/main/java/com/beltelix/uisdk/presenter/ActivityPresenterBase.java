/*
 * Base activity that builds its view and model delegates reflectively from subclass-supplied
 * classes while the activity object is constructed. onCreate registers the activity with
 * ActivityManagerUtil and lets the view delegate inflate the layout that becomes the content view.
 * It then runs the delegate's data and widget setup before bindEventListener. Later lifecycle
 * callbacks and the back key go to the view delegate. getResources pins font scale and density so
 * system settings do not resize the UI.
 */
package com.beltelix.uisdk.presenter;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.beltelix.uisdk.model.IModelDelegate;
import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.beltelix.uisdk.utils.ToastUtil;
import com.beltelix.uisdk.view.IViewDelegate;

/**
 * Activity基类
 */
public abstract class ActivityPresenterBase<V extends IViewDelegate, M extends IModelDelegate>
        extends AppCompatActivity
        implements IPresenter {

    protected V viewDelegate; //view

    protected M modelDelegate; //data

    /**
     * Called from the constructor, before subclass fields are initialised, so it should return a
     * class literal; the class needs an accessible no-argument constructor.
     */
    protected abstract Class<V> getViewClass();

    protected abstract Class<M> getModelClass();

    public ActivityPresenterBase() {
        //初始化View 委托中介者
        try {
            // Any instantiation failure, such as an abstract class or a missing public no-arg
            // constructor, becomes a RuntimeException, and the activity cannot be created.
            viewDelegate = getViewClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("onCreate IViewDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("onCreate IViewDelegate error");
        }
        //初始化Model 委托中介者
        try {
            modelDelegate = getModelClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("onCreate IModelDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("onCreate IModelDelegate error");
        }
    }


    /*

                生命周期

     */

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order below matters: the delegate must inflate before its root can be set as
        // content, initData runs before initWidget, and bindEventListener runs last so the views
        // it targets exist.
        super.onCreate(savedInstanceState);

        //将当前的Activity放进管理池
        ActivityManagerUtil.getInstance().pushOneActivity(this);

        //创建的View时中介者赋值View
        viewDelegate.onCreate(getLayoutInflater(), null);
        //设置View
        setContentView(viewDelegate.getRootView());
        //初始化数据
        viewDelegate.initData();
        //初始化控件
        viewDelegate.initWidget();
        //绑定事件监听
        bindEventListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewDelegate.onStop();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        // After forwarding, finishMyself hands this activity's class to ActivityManagerUtil.
        viewDelegate.onDestroy();
        //移除自己
        finishMyself();
    }


    /**
     * 加上重写的getResources方法，禁止系统字体大小对app的影响
     * 再加上dp的使用即可
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // A system font scale such as 1.3 is reset to 1, so sp sizes render like dp; in this
        // branch the configuration is always written back.
        if (configuration.fontScale != 1f) {//非默认值
            configuration.fontScale = 1f;
            //修改到默认的DPI
            if (ActivityManagerUtil.getInstance().getDefaultDpi() != -1 &&
                    ActivityManagerUtil.getInstance().getDefaultDpi() != configuration.densityDpi) {
                // A default dpi of -1 means none is set and leaves densityDpi alone; otherwise a
                // current density of 420 with a default of 480 becomes 480.
                configuration.densityDpi = ActivityManagerUtil.getInstance().getDefaultDpi();
            }

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else {
            //修改到默认的DPI
            if (ActivityManagerUtil.getInstance().getDefaultDpi() != -1 &&
                    ActivityManagerUtil.getInstance().getDefaultDpi() != configuration.densityDpi) {
                configuration.densityDpi = ActivityManagerUtil.getInstance().getDefaultDpi();
                // Written back only when the density differs, since the font scale is already 1
                // here.
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    /**
     * 返回键的监听，
     * 可作为监听软键盘显示消失的替代
     * 交给中介者view处理
     */
    @Override
    public void onBackPressed() {
        // A true result means the view delegate consumed the key, so the default back handling is
        // skipped.
        if (viewDelegate.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 绑定事件监听
     */
    protected void bindEventListener() {
    }

    /**
     * finish自己
     */
    public void finishMyself() {
        // Passes the runtime subclass type, not this base class, to ActivityManagerUtil.
        ActivityManagerUtil.getInstance().finishActivity(getClass());
    }

    /**
     * 同时finish与自己有父子关系的Activity
     *
     * @param parentClasses
     */
    public void finishMyselfWithParent(Class<?>... parentClasses) {
        finishMyself();
        // This activity's own class is handled first, then all the given parent classes in one
        // further call.
        ActivityManagerUtil.getInstance().finishActivity(parentClasses);
    }


    /*

     **************Toast*************

     */
    public void toast(CharSequence msg) {
        // String.valueOf turns a null msg into the text "null", which is then shown rather than
        // skipped.
        ToastUtil.getInstance().showToast(this, String.valueOf(msg));
    }

    public void toastLong(CharSequence msg) {
        ToastUtil.getInstance().showToast(this, String.valueOf(msg), Toast.LENGTH_LONG);
    }

    public void toast(@StringRes int resId) {
        // The string is resolved through the overridden getResources, so the font and density
        // adjustment applies first.
        ToastUtil.getInstance().showToast(this, getResources().getString(resId));
    }

    public void toastLong(@StringRes int resId) {
        ToastUtil.getInstance().showToast(this, getResources().getString(resId), Toast.LENGTH_LONG);
    }


}
