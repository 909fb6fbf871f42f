/*
 * Base fragment that creates its view and model delegates reflectively in onCreate and lets the
 * view delegate inflate into the container in onCreateView. It runs data setup, widget setup and
 * listener binding in onViewCreated. Resume, pause, stop and destroy are forwarded to the view
 * delegate after the framework's own handling.
 */
package com.beltelix.uisdk.presenter;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltelix.uisdk.model.IModelDelegate;
import com.beltelix.uisdk.utils.ToastUtil;
import com.beltelix.uisdk.view.IViewDelegate;

/**
 * Fragment基类
 */
public abstract class FragmentPresenterBase<V extends IViewDelegate, M extends IModelDelegate>
        extends Fragment
        implements IPresenter {

    protected V viewDelegate;//view

    protected M modelDelegate; //data

    protected abstract Class<V> getViewClass();

    protected abstract Class<M> getModelClass();

    /*

        生命周期

     */

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化View 委托中介者
        try {
            // Unlike the activity base, the delegates are created here rather than in the
            // constructor, so they are null before onCreate; instantiation failures become a
            // RuntimeException.
            viewDelegate = getViewClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException("onCreate IViewDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("onCreate IViewDelegate error");
        }
        //初始化Model 委托中介者
        try {
            modelDelegate = getModelClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException("onCreate IModelDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("onCreate IModelDelegate error");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The super result is ignored and the delegate's root is returned instead; a
        // ViewDelegateBase that already holds a root from an earlier view creation detaches and
        // reuses it.
        super.onCreateView(inflater, container, savedInstanceState);
        //创建的View时中介者赋值View
        viewDelegate.onCreate(inflater, container);
        //找出根View
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has returned the root, so setup code can look up views inside
        // it.
        super.onViewCreated(view, savedInstanceState);
        //初始化数据
        viewDelegate.initData();
        //初始化控件
        viewDelegate.initWidget();
        //绑定事件监听
        bindEventListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewDelegate.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewDelegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewDelegate.onDestroy();
    }


    /*
     * 绑定事件监听
     */
    protected void bindEventListener() {

    }


    /*

         **************Toast*************

     */
    public void toast(CharSequence msg) {
        ToastUtil.getInstance().showToast(getActivity(), String.valueOf(msg));
    }

    public void toast(@StringRes int resId) {
        // Requires an attached fragment, because getContext() is dereferenced directly to resolve
        // the string.
        ToastUtil.getInstance().showToast(getContext(), getContext().getResources().getString(resId));
    }


}
