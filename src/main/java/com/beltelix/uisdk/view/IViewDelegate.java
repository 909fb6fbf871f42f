package com.beltelix.uisdk.view;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract the presenter bases call: onCreate must set up the root view before getRootView, then
 * initData, then initWidget.
 */
public interface IViewDelegate {

    /**
     * 获取ToolBar
     *
     * @return
     */
    Toolbar getToolbar();

    /**
     * 拿到ContentView
     *
     * @return
     */
    View getRootView();

    /**
     * 初始化生命周期设置
     *
     * @param inflater
     * @param container
     */
    void onCreate(LayoutInflater inflater, ViewGroup container);


    /**
     * 初始化数据
     */
    void initData();

    /**
     * 初始化控件
     */
    void initWidget();

    /**
     * onResume()
     */
    void onResume();

    /**
     * onPause()
     */
    void onPause();

    /**
     * onDestroy()
     */
    void onDestroy();

    /**
     * onStop()
     */
    void onStop();


    /**
     * back按键监听，软键盘的返回交给view处理
     *
     * @return true代表 优先被view处理返回事件
     */

    boolean onBackPressed();


/*

     *********ProgressDialog

*/

    /**
     * 显示进度框
     */
    void showLoading();

    /**
     * 隐藏进度框
     */
    void hideLoading();

    /**
     * 是否在显示进度框中
     *
     * @return
     */
    boolean isLoading();


}
