/*
 * Shows a paged list of point or commission transactions for the logged-in shop, chosen by the
 * "type" extra ("1" is points, anything else is commission). The header shows the balance string
 * passed in as "num". A pull-to-refresh resets to page 1 and clears the list, and load-more asks
 * for the next page. The activity calls setRebateList to append each page and update the total,
 * and the total tells load-more when to stop.
 */
package com.jaltazo.activity.ui.mine.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.RebateListVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.ExpectPointOrCoinActivity;
import com.jaltazo.activity.ui.mine.MyPointOrCoinActivity;
import com.jaltazo.activity.ui.mine.adapter.MyPointCoinAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分或者我的酬金
 */

public class MyPointOrCoinView extends ViewDelegate {
    RecyclerView rvList;
    TextView tvType, tvNum, tvDetail;
    CustomSmartRefreshLayout srlRefresh;
    MyPointOrCoinActivity instance;
    MyPointCoinAdapter myPointCoinAdapter;
    List<RebateListVo.RowsBean> dataList = new ArrayList<>();
    /**
     * pageSize is sent as the string "20"; index is the 1-based page number of the last page
     * requested.
     */
    String shopId, pageSize = "20", type;
    String token, num;
    /**
     * total is the server's record count from the latest response, and load-more compares the list
     * size against it.
     */
    int index = 1, total;


    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        type = getActivity().getIntent().getStringExtra("type");
        num = getActivity().getIntent().getStringExtra("num");
        PreferencesHelper pre = PreferencesHelper.getInstance().init(getActivity());
        token = pre.getValue("token");

        LoginVo.ShopListBean shopListBean = (LoginVo.ShopListBean) pre.getValueObject("shop");
        // shopId is assigned inside the condition; a missing shop sends the user to login.
        if (shopListBean == null || TextUtils.isEmpty(shopId = shopListBean.getShopId())) {
            ApkUtils.gotoLogin();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        tvType = get(R.id.tv_type);
        tvNum = get(R.id.tv_num);
        tvDetail = get(R.id.tv_detail);
        rvList = get(R.id.rv_list);
        srlRefresh = get(R.id.srl_refresh);
        srlRefresh.setEnableLoadMore(true);
        MaterialHeader header = new MaterialHeader(getActivity());
        header.setShowBezierWave(false);
        srlRefresh.setRefreshHeader(header);
        srlRefresh.setOnRefreshListener(onRefreshListener);
        srlRefresh.setOnLoadMoreListener(onLoadMoreListener);
        setRightViewVisible(View.VISIBLE);
        if (type.equals("1")) {//积分
            setTitle(R.string.my_point);
            setRightTitle(R.string.expect_point);
            tvType.setText(R.string.point_can_used);
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.icon_coin_white);
            // Both bounds use the minimum width, so the icon is drawn square.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            tvType.setCompoundDrawables(drawable, null, null, null);
            tvDetail.setText(R.string.point_detail);
        } else {//酬金
            setTitle(R.string.my_coin);
            setRightTitle(R.string.expect_coin);
            tvType.setText(R.string.coin_num);
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.icon_p_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            tvType.setCompoundDrawables(drawable, null, null, null);
            tvDetail.setText(R.string.coin_detail);
        }
        // Ignores taps within 800 ms of the last accepted one, then opens the expected
        // points/commission screen with the same type.
        setRightViewClickListener(new View.OnClickListener() {
            private long lastClick = 0;
            private static final long INTERVAL = 800;

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClick > INTERVAL) {
                    lastClick = System.currentTimeMillis();
                    Intent intent = new Intent(getActivity(), ExpectPointOrCoinActivity.class);
                    intent.putExtra("type", type);
                    getActivity().startActivity(intent);
                }
            }
        });
        tvNum.setText(num);

        initAdapter();
        // Triggers onRefreshListener, which loads page 1, so the first page is fetched through the
        // same path as a manual refresh.
        srlRefresh.autoRefresh();
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        // The adapter is built on dataList itself, so the clear in onRefresh and the appends in
        // setRebateList act on the list it shows.
        myPointCoinAdapter = new MyPointCoinAdapter(R.layout.item_coin_point, dataList, type);
        rvList.setAdapter(myPointCoinAdapter);
    }

    /*
    积分流水/返佣流水列表
     */
    public void setRebateList(RebateListVo rebateList) {
        // Appends rather than replaces, so pages build up until a refresh clears the list; total
        // is overwritten by each response.
        dataList.addAll(rebateList.getRows());
        total = rebateList.getTotal();
        myPointCoinAdapter.setNewData(dataList);
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // The spinner is stopped at once, before the request is made, rather than when data
            // arrives.
            srlRefresh.finishRefresh();
            index = 1;
            // Notifying after the clear removes stale rows right away, before page 1 returns.
            dataList.clear();
            myPointCoinAdapter.notifyDataSetChanged();
            if (type.equals("1")) {//积分
                instance.getScoreList(shopId, token, pageSize, index);
            } else {//返佣
                instance.getRebateList(shopId, token, pageSize, index);
            }
        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // With total 45 and 40 rows loaded, index moves to 3 and page 3 is requested; once 45
            // rows are loaded, the footer shows that there is no more data.
            if (dataList.size() >= total) {
                srlRefresh.finishLoadMoreWithNoMoreData();
            } else {
                index++;
                if (type.equals("1")) {//积分
                    instance.getScoreList(shopId, token, pageSize, index);
                } else {//返佣
                    instance.getRebateList(shopId, token, pageSize, index);
                }
                // As with refresh, load-more is finished at once, not when the page arrives.
                srlRefresh.finishLoadMore();
            }
        }
    };


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_point_coin;
    }
}
