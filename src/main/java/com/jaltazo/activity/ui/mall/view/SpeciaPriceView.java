/*
 * Runs a screen of discounted goods: a paged vertical list that can be narrowed by three attribute
 * filters chosen from drop-down popups, plus a cart count badge. Requests go out through the
 * hosting SpecialPriceActivity (getGoodsList, getShoppingCartList, getGoodsBaseData), and the
 * public setList, finishData and finishBaseData write results back into the views. Several paths
 * share state: the data list, which is also the adapter's backing list, the page counter index,
 * and the three filter strings with their selected popup positions. initWidget uses instance,
 * name, shopId and id, which initData sets, so initData must run first. A local broadcast receiver
 * reloads the cart count or the list when its two actions are sent.
 */
package com.jaltazo.activity.ui.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.GoodsBaseDataVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.GoodsVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.CartActivity;
import com.jaltazo.activity.ui.mall.GoodsDetailActivity;
import com.jaltazo.activity.ui.mall.SpecialPriceActivity;
import com.jaltazo.activity.ui.mall.adapter.GoodsNewAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.widgest.GoodsPopuWindow;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SpeciaPriceView extends ViewDelegate {

    RecyclerView rvList;
    GoodsNewAdapter goodsNewAdapter;
    CustomSmartRefreshLayout srlRefresh;
    LinearLayout llSpecs, llFigure, llLength;
    TextView tvSpecs, tvFigure, tvLength, tvTitle, tvNum;
    View vDivider, vMask;
    ImageView ivBack, imgCar;
    /**
     * Backing list handed to GoodsNewAdapter; each place that changes it calls
     * notifyDataSetChanged afterwards so the adapter sees the change.
     */
    List<GoodsDetailVo> data = new ArrayList<>();
    SpecialPriceActivity instance;
    /**
     * Scratch list reused for whichever popup opens; each tab click clears it and refills it from
     * the matching option list.
     */
    List<String> widthList = new ArrayList<>();
    List<String> intrenalList = new ArrayList<>();
    List<String> flatList = new ArrayList<>();
    LocalBroadcastManager broadcastManager;
    /**
     * Selected row in each popup; 0 is the "全部" placeholder that finishBaseData puts first, which
     * means no filter.
     */
    int specsPos = 0, figurePos = 0, lengthPos = 0;
    /**
     * One-based page number sent to getGoodsList; reset to 1 on refresh, filter change and order
     * placement, and raised by one per load-more.
     */
    int index = 1;
    String pageSize = "5";
    /**
     * An empty string means that filter is off; these values are sent unchanged with every list
     * request.
     */
    String specifications = "", figure = "", tyreSize = "";
    String tyreName = "", code, activityTypeCode = "";
    ConfigInfoVo configInfoVo;
    String token = "";
    String shopId = "", id = "", name = "";
    LocalBroadcastReceiver receiver;
    LoginVo.ShopListBean shopListBean;
    /**
     * Row count the server reported in the last setList; load-more stops once data holds this many
     * rows.
     */
    int total;
    /**
     * Option lists for the three popups, each headed by the placeholder that finishBaseData
     * inserts.
     */
    List<GoodsBaseDataVo.SpecificationsBean> specification = new ArrayList<>();
    List<GoodsBaseDataVo.FiguresBean> figureList = new ArrayList<>();
    List<GoodsBaseDataVo.TyreSizesBean> tyreSizeList = new ArrayList<>();
    LinearLayout llEmpty;

    @Override
    public void initData() {
        super.initData();
        // Kept as the host through which every request in this class is sent.
        instance = getActivity();
        // 免登陆信息
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        configInfoVo = (ConfigInfoVo) preferencesHelper.getValueObject("config_info");
        token = preferencesHelper.getValue("token");
        shopListBean = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
        // Without a stored shop, or with one whose id is empty, the user is sent to login and id
        // and name stay empty strings, so the title and later requests use those defaults.
        if (shopListBean != null) {
            shopId = shopListBean.getShopId();
            if (TextUtils.isEmpty(shopId)) {
                ApkUtils.gotoLogin();
                return;
            }
            id = getActivity().getIntent().getStringExtra("id");
            name = getActivity().getIntent().getStringExtra("name");
        } else {
            ApkUtils.gotoLogin();
        }
    }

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
        tvTitle = get(R.id.tv_title);
        tvTitle.setText(name);
        ivBack = get(R.id.btn_back);
        tvNum = get(R.id.tv_num);
        imgCar = get(R.id.img_car);
        llEmpty = get(R.id.ll_empty);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // 注册广播接收器
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("carNumChange");
        filter.addAction("placeOrder");
        receiver = new LocalBroadcastReceiver();
        // Unregistered in onDestroy; the two actions are handled in LocalBroadcastReceiver.
        broadcastManager.registerReceiver(receiver, filter);
        // 加载框架初始化
        srlRefresh.setEnableLoadMore(true);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        srlRefresh.setOnLoadMoreListener(onLoadMoreListener);

        initAdapter();
        setOnClickListener(onClickListener, R.id.tv_specs, R.id.tv_figure, R.id.tv_length, R.id.img_car);
        // autoRefresh fires onRefresh, which loads page 1 and the cart count, so no separate first
        // load is made here.
        srlRefresh.autoRefresh();
        // Filter options load separately; until finishBaseData fills the option lists, a popup
        // opened from a tab gets an empty list.
        instance.getGoodsBaseData(shopId, token, id);
    }

    /**
     * Opens the option popup below the divider for one filter tab; type picks the filter (0
     * specifications, 1 figure, anything else tyre size), and col and selectPos go to
     * GoodsPopuWindow. The mask view covers the list while the popup is open.
     */
    private void showPopu(TextView tabView, View vDivider, List<String> widthList, int col, int selectPos, int type) {
        final GoodsPopuWindow shopPopuWindow = new GoodsPopuWindow(getActivity(), widthList, col, selectPos);
        shopPopuWindow.showAsDropDown(vDivider);
        vMask.setVisibility(View.VISIBLE);
        // Dismissing without a choice only restores the tab's closed style; the filters stay as
        // they were.
        shopPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vMask.setVisibility(View.GONE);
                tabTypeChange(false, tabView, figure);
            }
        });
        shopPopuWindow.setOnItemClickListener(new GoodsPopuWindow.onItemClickListener() {
            @Override
            public void onClick(String text, int pos) {
                shopPopuWindow.dismiss();
                vMask.setVisibility(View.GONE);
                tabTypeChange(false, tabView, figure);
                // Position 0 is the placeholder row, so it clears the filter instead of sending
                // its label. For example, picking row 3 of the figure popup stores that row's text
                // in figure and 3 in figurePos, and the popup preselects row 3 next time.
                if (type == 0) {
                    if (pos == 0) {
                        specifications = "";
                    } else {
                        specifications = text;
                    }
                    specsPos = pos;
                } else if (type == 1) {
                    if (pos == 0) {
                        figure = "";
                    } else {
                        figure = text;
                    }
                    figurePos = pos;
                } else {
                    if (pos == 0) {
                        tyreSize = "";
                    } else {
                        tyreSize = text;
                    }
                    lengthPos = pos;
                }
                // A new filter restarts paging: setList appends rows, so without clearing, results
                // from the old filter would stay above the new page 1. The adapter is told at once,
                // so no old row stays shown over the emptied list.
                data.clear();
                goodsNewAdapter.notifyDataSetChanged();
                index = 1;
                instance.getGoodsList(shopListBean.getShopId(), specifications, figure, tyreSize, code, token, tyreName, pageSize, id, index);
            }
        });

    }

    /**
     * 筛选框改变样式
     */
    private void tabTypeChange(boolean isOpen, TextView tabView, String typeName) {
        // Open tabs show an up arrow in orange, closed tabs a down arrow in gray.
        if (isOpen) {
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.ic_up);
            // setCompoundDrawables draws with the drawable's current bounds, so without setBounds
            // the arrow would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tabView.setCompoundDrawables(null, null, drawable, null);
            tabView.setTextColor(getActivity().getResources().getColor(R.color.orange));
        } else {
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.ic_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tabView.setCompoundDrawables(null, null, drawable, null);
            tabView.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
        }
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        // Receives data, the list the rest of this class clears and appends to.
        goodsNewAdapter = new GoodsNewAdapter(getActivity(), data);
        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_goods_empty, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rvList.setAdapter(goodsNewAdapter);
        goodsNewAdapter.setOnItemClickListener(new GoodsNewAdapter.OnItemClickListener() {
            // Taps within 800 ms of the last accepted one are ignored, so a double tap opens a
            // single detail screen. A tap at 1000 ms opens one, a tap at 1500 ms (500 apart) is
            // dropped, and a tap at 1801 ms (801 apart) opens another. Because lastClick starts at
            // 0, the first tap always passes.
            private  final long INTERVAL = 800;
            private long lastClick = 0;

            @Override
            public void onItemClick(View view, int position, TextView textView) {
                if((System.currentTimeMillis() - lastClick) > INTERVAL) {
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    // position indexes data directly, so it must match the adapter's current rows.
                    intent.putExtra("activityGoodsId", data.get(position).getActivityGoodsId());
                    // The text of the view the adapter passes in is forwarded as the num extra.
                    intent.putExtra("num", textView.getText().toString());
                    getActivity().startActivity(intent);
                    lastClick = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * 筛选点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each filter tab refills widthList from its option list and opens a popup;
            // specifications uses 2 columns, the other two use 4. The cart icon opens
            // CartActivity.
            switch (v.getId()) {
                case R.id.tv_specs:
                    tabTypeChange(true, tvSpecs, specifications);
                    widthList.clear();
                    for (int i = 0; i < specification.size(); i++) {
                        widthList.add(specification.get(i).getText());
                    }
                    showPopu(tvSpecs, vDivider, widthList, 2, specsPos, 0);
                    break;
                case R.id.tv_figure:
                    widthList.clear();
                    for (int i = 0; i < figureList.size(); i++) {
                        widthList.add(figureList.get(i).getText());
                    }
                    tabTypeChange(true, tvFigure, figure);
                    showPopu(tvFigure, vDivider, widthList, 4, figurePos, 1);
                    break;
                case R.id.tv_length:
                    tabTypeChange(true, tvLength, tyreSize);
                    widthList.clear();
                    for (int i = 0; i < tyreSizeList.size(); i++) {
                        widthList.add(tyreSizeList.get(i).getText());
                    }
                    showPopu(tvLength, vDivider, widthList, 4, lengthPos, 2);
                    break;
                case R.id.img_car:
                    getActivity().startActivity(new Intent(getActivity(), CartActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    //下拉刷新
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // finishRefresh is called at once, before the request, so the spinner does not wait
            // for the response.
            srlRefresh.finishRefresh();
            // Paging restarts, and the old rows are cleared because setList appends; the cart
            // count is refreshed along with the list.
            index = 1;
            data.clear();
            goodsNewAdapter.notifyDataSetChanged();
            instance.getShoppingCartList(shopId, token);
            instance.getGoodsList(shopId, specifications, figure, tyreSize, code, token, tyreName, pageSize, id, index);
        }
    };
    //加载更多
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Example with pageSize 5 and total 12: after page 1, 5 < 12 loads page 2; at 10 rows
            // page 3 loads; at 12 rows the footer shows that no more data remains.
            if (data.size() < total) {
                index++;
                instance.getGoodsList(shopId, specifications, figure, tyreSize, code, token, tyreName, pageSize, id, index);
            } else {
                srlRefresh.finishLoadMoreWithNoMoreData();
                return;
            }
            // The footer closes right after the request is sent, not when the rows arrive.
            srlRefresh.finishLoadMore();
        }
    };

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_specia_place;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initWidget, so the receiver does not stay registered with
        // the local manager after the screen closes.
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * 设置列表数据
     */
    public void setList(GoodsVo goodsVo) {
        // Each response replaces total, and its rows are appended to those already shown; callers
        // that start over clear data first.
        total = goodsVo.getTotal();
        data.addAll(goodsVo.getRows());
        // The empty-state layout shows only when no rows are held after the append.
        if (data != null && data.size() > 0) {
            llEmpty.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
        goodsNewAdapter.notifyDataSetChanged();
    }

    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 免登陆信息
            PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
            token = preferencesHelper.getValue("token");
            LoginVo.ShopListBean shop = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
            if (shop != null) {
                shopId = shop.getShopId();
                if (TextUtils.isEmpty(shopId)) {
                    ApkUtils.gotoLogin();
                    return;
                }
            } else {
                ApkUtils.gotoLogin();
                return;
            }
            // Only the two actions registered in initWidget reach this receiver.
            switch (action) {
                case "carNumChange":
                    instance.getShoppingCartList(shopId, token);
                    break;
                case "placeOrder":
                    // Reloads page 1 with the current filters. setList appends, so the rows shown
                    // are cleared first, as a pull-to-refresh does.
                    index = 1;
                    data.clear();
                    goodsNewAdapter.notifyDataSetChanged();
                    instance.getGoodsList(shopId, specifications, figure, tyreSize, code, token, tyreName, pageSize, id, index);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 更新购物车数量
     */
    public void finishData(List<List<CartVo>> cartList) {
        // The badge shows the number of entries across all inner lists; for example, inner lists
        // of sizes 2 and 3 give 5. With a null or empty list the badge is hidden but keeps its
        // space, since INVISIBLE does not remove it from layout.
        if (cartList != null && cartList.size() > 0) {
            int num = 0;
            for (int i = 0; i < cartList.size(); i++) {
                num = num + cartList.get(i).size();
            }
            tvNum.setText(num + "");
            tvNum.setVisibility(View.VISIBLE);
        } else {
            tvNum.setVisibility(View.INVISIBLE);
            tvNum.setText("0");
        }
    }

    /**
     * 获取轮胎基础数据
     */
    public void finishBaseData(GoodsBaseDataVo baseData) {
        // Each option list gets a "全部" entry with an empty id at index 0, which showPopu treats as
        // no filter because choosing position 0 clears the value.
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

        // Server entries go after the placeholder. An empty server list, or none when the request
        // failed (baseData is then null), leaves only the placeholder, so the popup can still
        // offer a single row.
        if (baseData == null) {
            return;
        }
        if (!baseData.getSpecifications().isEmpty()) {
            specification.addAll(baseData.getSpecifications());
        }
        if (!baseData.getFigures().isEmpty()) {
            figureList.addAll(baseData.getFigures());
        }
        if (!baseData.getTyreSizes().isEmpty()) {
            tyreSizeList.addAll(baseData.getTyreSizes());
        }
    }
}
