/*
 * Base view delegate that places every screen inside one shared root layout with a top navigation
 * bar. onCreate binds the bar's views, inflates the subclass's content layout into flContent, sets
 * the default back action and starts push statistics. The setters change the bar and only work
 * after onCreate, because the view fields are null until then. Loading is shown and hidden through
 * the LoadingUtil singleton, and it is also hidden on destroy.
 */
package com.jaltazo.activity.ui.base;

import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.beltelix.uisdk.view.ViewDelegateBase;
import com.jaltazo.R;
import com.jaltazo.activity.utils.LoadingUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.umeng.message.PushAgent;

public abstract class ViewDelegate extends ViewDelegateBase {

    protected View vTopStatus;//顶部状态栏
    protected RelativeLayout rlTopView;//顶部公用导航栏
    protected ImageButton iBtnBack;//左侧返回键
    protected ImageButton iBtnRight;//右侧图标
    protected ImageButton iSearch;//搜索
    protected Button btnLeft;//左侧文字
    protected Button btnRight;//右侧文字
    protected TextView tvTitle;//标题文字

    protected LinearLayout llCustomLeft;
    protected LinearLayout llCustomCenter;//自定义中间布局
    protected LinearLayout llCustomRight;

    protected View vDivider;//分割线
    protected FrameLayout flContent;//board区域的控件

    /**
     * The layout inflated from this id becomes the single child added to flContent.
     */
    @LayoutRes
    public abstract int getContentLayoutId();

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_fragment_page_base;
    }

    @Override
    public void onCreate(LayoutInflater inflater, ViewGroup container) {
        super.onCreate(inflater, container);
        // Sets the status bar to orange, and initWidget applies the same colour again later.
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));

        vTopStatus = rootView.findViewById(R.id.v_top_status);
        rlTopView = rootView.findViewById(R.id.base_rl_top_view);
        iBtnBack = rootView.findViewById(R.id.base_i_btn_back);
        iBtnRight = rootView.findViewById(R.id.base_i_btn_right);
        iSearch = rootView.findViewById(R.id.base_search_btn_right);
        btnLeft = rootView.findViewById(R.id.btn_left);
        btnRight = rootView.findViewById(R.id.btn_right);
        tvTitle = rootView.findViewById(R.id.base_tv_title);

        llCustomLeft = rootView.findViewById(R.id.base_ll_custom_left);
        llCustomCenter = rootView.findViewById(R.id.base_ll_custom_center);
        llCustomRight = rootView.findViewById(R.id.base_ll_custom_right);

        vDivider = rootView.findViewById(R.id.base_v_line);
        flContent = rootView.findViewById(R.id.base_fl_content);

        // Inflated with flContent as parent for layout params but not attached, then added once by
        // addView.
        View view = inflater.inflate(getContentLayoutId(), flContent, false);
        flContent.addView(view);

        // The default back action calls the delegate's onBackPressed and then finishes the
        // activity. setLeftViewClickListener replaces this listener.
        iBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                getActivity().finish();
            }
        });

        //设置推送
        PushAgent mPushAgent = PushAgent.getInstance(getActivity());
        //sdk开启应用统计功能
        mPushAgent.onAppStart();
    }

    public void setContentBackgroundColor(@ColorInt int colorInt) {
        flContent.setBackgroundColor(colorInt);
    }

    /**
     * 使用浅色导航栏
     */
    public void setLightTopBar(){
        rlTopView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorLightNavigate));
    }

    public void hideTopBar() {
        rlTopView.setVisibility(View.GONE);
    }

    /**
     * visible takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setTopViewVisible(int visible) {
        rlTopView.setVisibility(visible);
    }

    public void setLeftViewVisible(int visible) {
        iBtnBack.setVisibility(visible);
    }

    public void setCenterViewVisible(int visible) {
        tvTitle.setVisibility(visible);
    }

    /**
     * Acts on the text button btnRight, not on the iBtnRight icon.
     */
    public void setRightViewVisible(int visible) {
        btnRight.setVisibility(visible);
    }

    public void setLeftCustomViewVisible(int visible) {
        llCustomLeft.setVisibility(visible);
    }

    public void setCenterCustomViewVisible(int visible) {
        llCustomCenter.setVisibility(visible);
    }

    public void setRightCustomViewVisible(int visible) {

        llCustomRight.setVisibility(visible);
    }



    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitle(@StringRes int titleId) {
        tvTitle.setText(titleId);
    }

    /**
     * Setting the left title also makes btnLeft visible.
     */
    public void setLeftTitle(CharSequence title) {
        btnLeft.setText(title);
        btnLeft.setVisibility(View.VISIBLE);

    }

    public void setLeftTitle(@StringRes int titleId) {
        btnLeft.setText(titleId);
        btnLeft.setVisibility(View.VISIBLE);
    }

    public void setRightTitle(CharSequence title) {
        // Unlike setLeftTitle, this does not change visibility, so use setRightViewVisible to show
        // it.
        btnRight.setText(title);

    }

    public void setRightTitle(@StringRes int titleId) {
        btnRight.setText(titleId);

    }

    public void setLeftCustomViewClickListener(View.OnClickListener listener) {

        llCustomLeft.setOnClickListener(listener);
    }


    public void setRightCustomViewClickListener(View.OnClickListener listener) {

        llCustomRight.setOnClickListener(listener);
    }

    public void setLeftViewClickListener(View.OnClickListener listener) {

        // Replaces the default back-then-finish listener set in onCreate.
        iBtnBack.setOnClickListener(listener);
    }

    public void setLeftTitleClickListener(View.OnClickListener listener) {

        btnLeft.setOnClickListener(listener);
    }

    public void setRightViewClickListener(View.OnClickListener listener) {

        btnRight.setOnClickListener(listener);
    }

    public void hideTitleDivider() {
        vDivider.setVisibility(View.GONE);
    }

    public boolean isLogin() {
        // Logged in means a non-empty value is stored under the "token" preference key. An empty
        // or absent value counts as not logged in.
        if (!TextUtils.isEmpty(PreferencesHelper.getInstance().init(getActivity()).getValue("token"))) {
            return true;
        } else return false;
    }

    @Override
    public void showLoading() {

        LoadingUtil.getInstance().showLoadingDialog(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingUtil.getInstance().closeLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open loading dialog so it does not outlive the screen.
        hideLoading();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Reapplies the orange status bar after the base widget setup.
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
