/*
 * Base view delegate that inflates the subclass's layout once, keeps that root view, and caches
 * child views by id so repeated lookups skip findViewById. Presenters call onCreate, then
 * getRootView, then initData and initWidget. The lifecycle, back-key and loading hooks are empty
 * defaults for subclasses to override. The hosting activity is read from the root view's context,
 * so getActivity and the toast helpers need onCreate to have run first.
 */
package com.beltelix.uisdk.view;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.beltelix.baseui.R;
import com.beltelix.uisdk.utils.ToastUtil;

/**
 * Presenter持有ViewDelegate,
 * 由于使用委托中介者模式，故ViewDelegateBase就是简单View的封装
 */

public abstract class ViewDelegateBase implements IViewDelegate {

    //提供集成的类去灵活实现
    protected View rootView;
    protected Toast toast;


    /**
     * Caches lookups keyed by view id; entries stay valid because the root view is inflated only
     * once and then reused.
     */
    protected final SparseArray<View> viewArray = new SparseArray<View>();

    public abstract
    @LayoutRes
    int getRootLayoutId();

    public ViewDelegateBase() {

    }

    @Override
    public void onCreate(LayoutInflater inflater, ViewGroup container) {

        int layoutId = getRootLayoutId();
        // On a later onCreate, such as a fragment recreating its view, the existing root is
        // detached from its old parent so it can be attached again, and the layout is not
        // re-inflated.
        if (rootView != null) {
            //将view从父组件中移除
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        } else {
            // attachToRoot is false, so the container only supplies layout parameters and the
            // caller attaches the returned root.
            rootView = inflater.inflate(layoutId, container, false);
        }
        //初始化statusBar的颜色
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
    }

    /*

            数据，View的获取，初始化，toolbar的拿取
     */

    @Override
    public View getRootView() {
        return rootView;
    }

    public <T extends View> T bindView(@IdRes int id) {
        View view = viewArray.get(id);
        // A null from findViewById is stored but reads back as absent, so a missing id is searched
        // again on each call.
        if (view == null) {
            view = rootView.findViewById(id);
            viewArray.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T get(@IdRes int id) {
        return bindView(id);
    }


    /**
     * 设置点击事件监听
     *
     * @param listener
     * @param ids
     */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        if (ids == null) {
            return;
        }
        // Each id is resolved through the cache, and all of them get the same listener.
        for (int id : ids) {
            get(id).setOnClickListener(listener);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    public <T extends Activity> T getActivity() {
        // Reads the context from the root view, so it requires onCreate to have set rootView.
        return (T) rootView.getContext();
    }


    /*

        ***************Toast*****************

     */

    public void toast(CharSequence msg) {
        if (getActivity() != null) {
            ToastUtil.getInstance().showToast(getActivity(), String.valueOf(msg));
        }
    }

    public void toast(CharSequence msg, boolean isLong) {
        if (getActivity() != null) {
            ToastUtil.getInstance().showToast(getActivity(), String.valueOf(msg), isLong);
        }
    }

    public void toast(@StringRes int resId) {
        if (getActivity() != null) {
            ToastUtil.getInstance().showToast(getActivity(), getActivity().getString(resId));
        }
    }


    /**
     * 初始化数据
     */
    @Override
    public void initData() {

    }

    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {

    }

    /**
     * onResume()
     */
    @Override
    public void onResume() {

    }

    /**
     * onPause()
     */
    @Override
    public void onPause() {

    }

    /**
     * onDestroy()
     */
    @Override
    public void onDestroy() {

    }

    /**
     * onStop()
     */
    @Override
    public void onStop() {

    }

    /**
     * back按键监听
     *
     * @return true代表 优先被view处理返回事件
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * 显示进度框
     */
    @Override
    public void showLoading() {

    }

    /**
     * 隐藏进度框
     */
    @Override
    public void hideLoading() {

    }

    /**
     * 是否在显示进度框中
     *
     * @return
     */
    @Override
    public boolean isLoading() {
        return false;
    }
}
