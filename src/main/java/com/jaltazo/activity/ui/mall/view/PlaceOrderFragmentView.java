/*
 * Runs one tab of a product-ordering screen as a paged, filterable list, while the owning
 * PlaceOrderChildFragment makes every network call and sends results back through setList and
 * finishBaseData. setInstance must run before initWidget, because initWidget at once requests page
 * 1 and the filter options through instance and bundle. Three filter tabs open GoodsPopuWindow
 * drop-downs built from the option lists. Choosing an entry stores its id, resets paging to page 1
 * and reloads. Pull-to-refresh, load-more and three local broadcasts all read the same filter ids,
 * search text and page index, so every reload carries the current selection.
 */
package com.jaltazo.activity.ui.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.GoodsBaseDataVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.GoodsVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.GoodsDetailActivity;
import com.jaltazo.activity.ui.mall.PlaceOrderChildFragment;
import com.jaltazo.activity.ui.mall.adapter.GoodsNewAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.widgest.GoodsPopuWindow;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @titile：产品报价碎片
 */
public class PlaceOrderFragmentView extends ViewDelegate {

    RecyclerView rvList; //列表视图
    /**
     * Rows shown in the list; the same list object is handed to GoodsNewAdapter, so it is cleared
     * and refilled in place and never replaced.
     */
    List<GoodsDetailVo> data = new ArrayList<>();
    GoodsNewAdapter goodsNewAdapter;
    /**
     * Owning fragment that performs the list and filter-data requests; setInstance assigns it, and
     * initWidget dereferences it.
     */
    PlaceOrderChildFragment instance;
    CustomSmartRefreshLayout srlRefresh; //刷新控件
    TextView tvSpecs; //规格
    TextView tvFigure; //花纹
    TextView tvLength; //扁平比
    LinearLayout llSpecs;
    LinearLayout llFigure;
    LinearLayout llLength;
    View vDivider; //分割线
    View vMask; // 蒙层
    LinearLayout llEmpty; //空视图
    LocalBroadcastReceiver receiver; //广播接收器

    /**
     * Shared label buffer: each tab tap clears it and refills it with that tab's labels before the
     * pop-up is built from it.
     */
    List<String> widthList = new ArrayList<>();
    List<String> intrenalList = new ArrayList<>();
    List<String> flatList = new ArrayList<>();

    /**
     * Fragment arguments: the "code" string goes with every request, and the "index" int
     * identifies this tab for placeOrderRefresh broadcasts.
     */
    Bundle bundle; //包裹
    String title;
    String code;

    /**
     * specsPos, figurePos and lengthPos are the selected rows in each option list, where 0 is the
     * "全部" row; index is the 1-based page number; total is the server row count that stops
     * load-more; pos holds the index from the last placeOrderRefresh.
     */
    int specsPos = 0, figurePos = 0, lengthPos = 0, pos, index = 1, total;
    /**
     * Page size, sent as a string with each list request.
     */
    String pageSize = "10";
    /**
     * Selected filter ids, where an empty id means no filter, plus the search text in tyreName;
     * shopId and token are filled from stored preferences.
     */
    String specifications = "", figure = "", tyreSize = "", activityTypeCode = "", token = "", shopId = "", tyreName = "";
    /**
     * Option lists for the three tabs; finishBaseData rebuilds them with a "全部" entry at position
     * 0.
     */
    List<GoodsBaseDataVo.SpecificationsBean> specification = new ArrayList<>();
    List<GoodsBaseDataVo.FiguresBean> figureList = new ArrayList<>();
    List<GoodsBaseDataVo.TyreSizesBean> tyreSizeList = new ArrayList<>();
    boolean status = true;

    PreferencesHelper helper;
    ConfigInfoVo configInfoVo;
    LoginVo.ShopListBean shopListBean; //店铺

    /**
     * Re-reads token and shop from preferences on each pull so a changed login is used, then
     * reloads page 1 and the filter options; when no shop id is stored it opens login instead.
     */
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // The spinner closes at once, not when the response arrives; rows arrive later through
            // setList.
            srlRefresh.finishRefresh();
            srlRefresh.setEnableLoadMore(true);

            PreferencesHelper helper = PreferencesHelper.getInstance().init(getActivity());
            configInfoVo = (ConfigInfoVo) helper.getValueObject("config_info");
            token = helper.getValue("token");
            shopListBean = (LoginVo.ShopListBean) helper.getValueObject("shop");
            // The assignment inside the condition also stores shopId, which later load-more and
            // filter requests reuse.
            if (shopListBean != null && !TextUtils.isEmpty(shopId = shopListBean.getShopId())) {
                code = getActivity().getIntent().getStringExtra("activityTypeCode");
                // Setting index back to 1 makes setList clear the old rows instead of appending to
                // them.
                index = 1;
                // Sends a local carNumChange broadcast; this class does not register for that
                // action.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("carNumChange"));
                instance.getGoodsList(shopId, specifications,
                        figure, tyreSize,
                        bundle.getString("code"),
                        token, tyreName, pageSize, index);
                instance.getGoodsBaseData(shopId, token, bundle.getString("code"));
            } else {
                ApkUtils.gotoLogin();
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case highlights its tab, copies that tab's option labels into widthList and
            // opens the pop-up with its remembered row; the last argument tells showPopu which
            // filter to change (0 spec, 1 figure, 2 tyre size).
            switch (v.getId()) {
                case R.id.tv_specs: //规格
                    tabTypeChange(true, tvSpecs, specifications);
                    widthList.clear();
                    for (int i = 0; i < specification.size(); i++) {
                        widthList.add(specification.get(i).getText());
                    }
                    showPopu(tvSpecs, vDivider, widthList, 2, specsPos,
                            0);
                    break;
                case R.id.tv_figure:
                    widthList.clear();
                    for (int i = 0; i < figureList.size(); i++) {
                        widthList.add(figureList.get(i).getText());
                    }
                    tabTypeChange(true, tvFigure, figure);
                    showPopu(tvFigure, vDivider, widthList, 4, figurePos,
                            1);
                    break;
                case R.id.tv_length: //扁平比
                    tabTypeChange(true, tvLength, tyreSize);
                    widthList.clear();
                    for (int i = 0; i < tyreSizeList.size(); i++) {
                        widthList.add(tyreSizeList.get(i).getText());
                    }
                    showPopu(tvLength, vDivider, widthList, 4, lengthPos,
                            2);
                    break;
            }
        }
    };

    /**
     * @param
     * @desc 监听加载更多
     */
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Loads more only while fewer rows are held than total, e.g. total 23 with pageSize
            // 10: after page 1 (10 rows) and page 2 (20 rows) page 3 is asked for, and once 23
            // rows are held further pulls only show the toast.
            if (data.size() < total) {
                // index goes up before the request, so setList appends this page rather than
                // clearing.
                index = index + 1;
                instance.getGoodsList(shopId, specifications,
                        figure, tyreSize,
                        bundle.getString("code"),
                        token, tyreName, pageSize, index);
                srlRefresh.finishLoadMore();
            } else {
                srlRefresh.finishLoadMore();
                toast("没有更多数据");
            }
        }
    };
    LocalBroadcastManager broadcastManager;

    /**
     * Reads token, config and shop from preferences; shopId is assigned inside the condition and
     * keeps its empty default when no shop is stored, in which case login is opened.
     */
    @Override
    public void initData() {
        super.initData();
        helper = PreferencesHelper.getInstance().init(getActivity());
        configInfoVo = (ConfigInfoVo) helper.getValueObject("config_info");
        token = helper.getValue("token");
        shopListBean = (LoginVo.ShopListBean) helper.getValueObject("shop");
        if (shopListBean != null && !TextUtils.isEmpty(shopId = shopListBean.getShopId())) {
            // Keeps the launching Intent's activityTypeCode in code; setInstance also writes code,
            // from the bundle.
            code = getActivity().getIntent().getStringExtra("activityTypeCode");
        } else {
            ApkUtils.gotoLogin();
        }
    }

    /**
     * Binds views, wires refresh, load-more and the tab clicks, requests page 1 and the filter
     * options, then registers the receiver for three local actions.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        setTopViewVisible(View.GONE);
        rvList = get(R.id.rv_list);
        srlRefresh = get(R.id.srl_refresh);
        tvSpecs = get(R.id.tv_specs);
        tvFigure = get(R.id.tv_figure);
        tvLength = get(R.id.tv_length);
        vDivider = get(R.id.v_divider);
        vMask = get(R.id.v_mask);

        llEmpty = get(R.id.ll_empty);

        srlRefresh.setEnableLoadMore(true);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        srlRefresh.setOnLoadMoreListener(onLoadMoreListener);
        initAdapter();

        setOnClickListener(onClickListener, R.id.tv_specs, R.id.tv_figure,
                R.id.tv_length);

        // Dereferences both instance and bundle, so setInstance has to have supplied them by now.
        instance.getGoodsList(shopId, specifications,
                figure, tyreSize,
                bundle.getString("code"),
                token, tyreName, pageSize, index);

        instance.getGoodsBaseData(shopId, token, bundle.getString("code"));

        // The manager is kept in a field because onDestroy unregisters the same receiver through
        // it.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("placeOrder");
        intentFilter.addAction("reSetChouse");
        intentFilter.addAction("placeOrderRefresh");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);
    }


    /**
     * 展示PopWindow
     *
     * @param textView
     * @param anchor
     * @param list
     * @param n
     */
    private void showPopu(final TextView textView, final View anchor,
                          List<String> list, int n, int pos, final int type) {
        // Shows the labels in a drop-down under anchor with pos preselected and dims the screen
        // with vMask while it is open.
        final GoodsPopuWindow shopPopuWindow = new GoodsPopuWindow(
                getActivity(), list, n, pos);
        shopPopuWindow.showAsDropDown(anchor);
        // vMask is hidden again both on dismiss and on item pick.
        vMask.setVisibility(View.VISIBLE);
        shopPopuWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        vMask.setVisibility(View.GONE);
                        // Any dismissal, including one after a pick, returns the tab to its closed
                        // arrow and gray text.
                        tabTypeChange(false, textView, figure);
                    }
                });

        shopPopuWindow
                .setOnItemClickListener(new GoodsPopuWindow.onItemClickListener() {

                    @Override
                    public void onClick(String string, int position) {
                        shopPopuWindow.dismiss();
                        vMask.setVisibility(View.GONE);
                        tabTypeChange(false, textView, figure);
                        // type picks the filter to update: 0 is specification, 1 is figure, and
                        // any other value is tyre size.
                        if (type == 0) {
                            specsPos = position;
                            specifications = specification.get(specsPos).getId();
                        } else if (type == 1) {
                            figurePos = position;
                            figure = figureList.get(figurePos).getId();
                        } else {
                            lengthPos = position;
                            tyreSize = tyreSizeList.get(lengthPos).getId();
                        }
                        // Clearing data and notifying first leaves the list empty until setList
                        // receives page 1.
                        index = 1;
                        data.clear();
                        goodsNewAdapter.notifyDataSetChanged();
                        // All three ids are re-read from the option lists at their stored
                        // positions, so the request carries every current filter, not only the one
                        // just changed.
                        instance.getGoodsList(shopListBean.getShopId(),
                                specification.get(specsPos).getId(),
                                figureList.get(figurePos).getId(), tyreSizeList
                                        .get(lengthPos).getId(), bundle.getString("code"), token, tyreName, pageSize, index);
                    }
                });
    }


    /**
     * tab状态变换
     *
     * @param isOpen
     * @param textView
     */
    private void tabTypeChange(boolean isOpen, TextView textView, String str) {
        if (isOpen) { //展开
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.ic_up);
            // Bounds must be set here because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, uses the drawable's own bounds, and without them the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
            // Orange text with the up arrow marks an open tab; the else branch restores gray text
            // and the down arrow.
            textView.setTextColor(getActivity().getResources().getColor(R.color.orange));
        } else { //关闭
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.ic_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
            textView.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * 条件基础数据
     *
     * @param vo
     */
    public void finishBaseData(GoodsBaseDataVo vo) {
        // Clears the three option lists and puts a "全部" entry with an empty id first in each, so
        // row 0 sends no filter. For example, two server specifications give a three-row list
        // where picking row 2 sends the second server id.
        if (!specification.isEmpty()) {
            specification.clear();
        }
        if (!figureList.isEmpty()) {
            figureList.clear();
        }
        if (!tyreSizeList.isEmpty()) {
            tyreSizeList.clear();
        }
        GoodsBaseDataVo.SpecificationsBean specificationsBean = new GoodsBaseDataVo.SpecificationsBean();
        specificationsBean.setId("");
        specificationsBean.setText("全部");
        specification.add(0, specificationsBean);

        GoodsBaseDataVo.FiguresBean figuresBean = new GoodsBaseDataVo.FiguresBean();
        figuresBean.setId("");
        figuresBean.setText("全部");
        figureList.add(0, figuresBean);

        GoodsBaseDataVo.TyreSizesBean tyreSizesBean = new GoodsBaseDataVo.TyreSizesBean();
        tyreSizesBean.setId("");
        tyreSizesBean.setText("全部");
        tyreSizeList.add(0, tyreSizesBean);
        // The server entries are appended after the "全部" row, so the stored positions index the
        // combined list.
        specification.addAll(vo.getSpecifications());
        figureList.addAll(vo.getFigures());
        tyreSizeList.addAll(vo.getTyreSizes());
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        // The adapter is given the data list itself, so clearing it, adding rows and calling
        // notifyDataSetChanged is how the rows change.
        goodsNewAdapter = new GoodsNewAdapter(getActivity(), data);
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.activity_goods_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rvList.setAdapter(goodsNewAdapter);
        goodsNewAdapter.setOnItemClickListener(new GoodsNewAdapter.OnItemClickListener() {
            private long lastClick = 0;

            @Override
            public void onItemClick(View v, int position, TextView tvNum) {
                // Taps within 800 ms of the last accepted one are ignored, so a quick double tap
                // opens one detail screen.
                if (System.currentTimeMillis() - lastClick > 800) {
                    lastClick = System.currentTimeMillis();
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("activityGoodsId", data.get(position).getActivityGoodsId());
                    // Passes the quantity currently shown in the row's counter to the detail
                    // screen as num.
                    intent.putExtra("num", tvNum.getText().toString());
                    getActivity().startActivity(intent);
                    lastClick = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Stores the owning fragment and its arguments; with a null bundle code is left unchanged.
     */
    public void setInstance(PlaceOrderChildFragment tFrag, Bundle bundle) {
        this.instance = tFrag;
        this.bundle = bundle;
        if (this.bundle != null) {
            code = this.bundle.getString("code");
        }
    }

    /**
     * Only stores code and title; no request is made here.
     */
    public void getData(String code, String title) {
        this.title = title;
        this.code = code;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initWidget.
        broadcastManager.unregisterReceiver(receiver);
    }

    public void setList(GoodsVo vo) {
        // Page 1 replaces the rows and later pages append, so index must already match the page
        // that the response belongs to.
        if (index == 1) {
            data.clear();
        }
        // total is taken from every response and is what load-more compares data.size() against.
        total = vo.getTotal();
        data.addAll(vo.getRows());
        if (data != null && data.size() > 0) {
            // The empty view is hidden whenever any row is held and shown only when the list is
            // empty.
            llEmpty.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
        goodsNewAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_place_order_child;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //隐藏时清除定时器
        goodsNewAdapter.cancelAllTimer();
    }

    /**
     * 接收广播
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Resets every filter position, filter id and the search text, then autoRefresh
                // runs onRefresh, which reloads from page 1.
                case "reSetChouse":
                    specsPos = 0;
                    figurePos = 0;
                    lengthPos = 0;
                    specifications = "";
                    figure = "";
                    tyreSize = "";
                    tyreName = "";
                    srlRefresh.autoRefresh();
                    break;
                case "placeOrderRefresh":
                    // tyreName is updated in every tab that receives this broadcast, but only the
                    // tab whose bundle index equals the sent index reloads.
                    tyreName = intent.getStringExtra("placeSearch");
                    pos = intent.getIntExtra("index", 0);
                    if (bundle.getInt("index") == pos) {
                        srlRefresh.autoRefresh();
                    }
                    break;
                case "placeOrder":
                    String placeSearch = intent.getStringExtra("placeSearch");
                    // A null or empty search extra becomes an empty string, and every registered
                    // tab reloads with it.
                    tyreName = TextUtils.isEmpty(placeSearch) ? "" : placeSearch;
                    srlRefresh.autoRefresh();
                    break;
            }
        }
    }

}
