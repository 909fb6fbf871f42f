/*
 * Shows a shop's expected points (type "1") or rebate (any other type) for the current month, with
 * a switch between an "expected" tab and an "under review" tab, and a paged detail list. initData
 * reads the type from the intent, and the shop id and token from preferences. initWidget wires the
 * views, then asks the activity for the summary, while its autoRefresh triggers the first list
 * request. Results come back through setData, which fills the large figure, and finishLoad, which
 * fills or extends the list. Both paths share the tagetType code set by the tabs: it picks which
 * summary field is shown and is sent with every detail request.
 */
package com.jaltazo.activity.ui.mine.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.ExpectRebateScoreVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.MyPointCoinVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.ExpectPointOrCoinActivity;
import com.jaltazo.activity.ui.mine.adapter.ExpectPointCoinAdapter;
import com.jaltazo.activity.utils.DateUtils;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 本月预计产生的积分/佣金
 */
public class ExpectPointOrCoinView extends ViewDelegate {


    TextView tvType;
    TextView tvNum;
    TextView tvDetail;
    TextView tvTip;
    TextView tvExpect;
    TextView tvTitle;
    TextView tvExamine;
    RecyclerView rvList;
    CustomSmartRefreshLayout srlRefresh;


    ExpectPointOrCoinActivity instance;

    /**
     * Read from the intent extra "type" and compared with equals in every branch, so the extra
     * must be present; "1" means points and any other value means rebate.
     */
    String type;
    /**
     * The same list object is handed to the adapter, cleared on refresh and appended to in
     * finishLoad.
     */
    List<MyPointCoinVo.RowsBean> dataList = new ArrayList<>();

    ExpectPointCoinAdapter expectPointCoinAdapter;

    int childType = 0;
    View vExpectTab;
    View vExamineTab;
    String shopId;
    String token;
    /**
     * Every detail request asks for 20 rows. page is the 1-based page of the last request: refresh
     * and tab clicks reset it to 1, and load-more raises it.
     */
    String pageSize = "20";
    int page = 1;
    int total = 1;
    /**
     * Codes: "2" is expected points, "4" points under review, "1" expected rebate, "3" rebate
     * under review. initWidget sets the expected code for the type, and only the tab clicks change
     * it afterwards.
     */
    String tagetType;
    /**
     * Last summary passed to setData; it stays null until that first call.
     */
    ExpectRebateScoreVo mExpectRebateScoreVo;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_expect_point_coin;
    }

    @Override
    public void initData() {
        super.initData();
        instance = this.getActivity();
        type = getActivity().getIntent().getStringExtra("type");
        // A shop is usable only if it is stored and has a non-empty id. Otherwise the login screen
        // is opened and token is left unset.
        LoginVo.ShopListBean model = (LoginVo.ShopListBean) PreferencesHelper.getInstance().init(instance).getValueObject("shop");
        if (model != null && !TextUtils.isEmpty(shopId = model.getShopId())) {
            token = PreferencesHelper.getInstance().init(instance).getValue("token");
        } else {
            ApkUtils.gotoLogin();
            return;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
        tvType = get(R.id.tv_type);
        tvNum = get(R.id.tv_num);
        tvDetail = get(R.id.tv_detail);
        tvTip = get(R.id.tv_tip);
        tvExpect = get(R.id.tv_expect);
        tvTitle = get(R.id.tv_title);
        tvExamine = get(R.id.tv_examine);
        rvList = get(R.id.rv_list);
        srlRefresh = get(R.id.srl_refresh);
        // The type fixes the starting tab code and the labels. For example, type "1" starts on "2"
        // with the point titles and the fund wording in the tip.
        if (type.equals("1")) {
            tagetType = "2";
            setTitle(R.string.expect_point_title);
            tvTip.setText(getActivity().getString(R.string.expect_tip, "门店基金"));
            tvExpect.setText(R.string.month_expect_tip);
            tvExamine.setText(R.string.examine_type);
            tvType.setText(R.string.expect_point_title);
            tvDetail.setText(R.string.point_detail);
        } else {
            tagetType = "1";
            setTitle(R.string.expect_coin_title);
            tvTip.setText(getActivity().getString(R.string.expect_tip, "门店返利"));
            tvExpect.setText(R.string.month_expect_tip);
            tvExamine.setText(R.string.examine_type);
            tvType.setText(R.string.expect_coin_title);
            tvDetail.setText(R.string.coin_detail);
        }
        tvTitle.setText(DateUtils.getMonthDate());
        initAdapter();
        srlRefresh.setEnableLoadMore(true);
        MaterialHeader header = new MaterialHeader(getActivity());
        header.setShowBezierWave(false);
        srlRefresh.setRefreshHeader(header);
        srlRefresh.setOnRefreshListener(onRefreshListener);
        srlRefresh.setOnLoadMoreListener(onLoadMoreListener);
        // autoRefresh runs onRefreshListener, so the first page request goes out with the starting
        // tab code.
        srlRefresh.autoRefresh();
        setOnClickListener(onClickListener, R.id.tv_expect, R.id.tv_examine);
        // The summary is requested separately; setData receives it.
        instance.getShopTargetInfo(shopId, token, DateUtils.getTodayDate());
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        expectPointCoinAdapter = new ExpectPointCoinAdapter(R.layout.item_coin_point, dataList, type);
        rvList.setAdapter(expectPointCoinAdapter);
        expectPointCoinAdapter.setNewData(dataList);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        private static final long INTERVAL = 800; // 两次点击间隔不能少于800ms
        private long lastClick = 0;

        @Override
        public void onClick(View v) {
            // Debounce: lastClick moves only on accepted clicks. With lastClick at 1000 ms, a
            // click at 1500 ms gives 500, which is not over 800, so it is ignored; a click at 1900
            // ms is accepted.
            if (System.currentTimeMillis() - lastClick > INTERVAL) {
                lastClick = System.currentTimeMillis();
            } else {
                return;
            }
            // Always two decimals and at least one integer digit, so "3" becomes "3.00" and "0.5"
            // becomes "0.50".
            DecimalFormat df = new DecimalFormat("####0.00");
            switch (v.getId()) {
                case R.id.tv_expect:
                    // Both expected codes mean this tab is already open, so the click does
                    // nothing.
                    if (tagetType.equals("1") || tagetType.equals("2")) {
                        return;
                    }
                    childType = 0;
                    // The page is reset before the refresh so the list restarts at page 1 for the
                    // new tab.
                    page = 1;
                    srlRefresh.autoRefresh();
                    tvTitle.setText(DateUtils.getMonthDate());
                    tvExpect.setBackgroundResource(R.drawable.bg_r25_white);
                    tvExpect.setTextColor(getActivity().getResources().getColor(R.color.orange));
                    tvExamine.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    tvExamine.setBackgroundResource(R.drawable.shorke_white_r25);
                    if (type.equals("1")) {
                        tagetType = "2";
                        // Reads the summary stored by setData. parseDouble throws if that value is
                        // null or not numeric. Before the summary has come the figure on screen is
                        // kept (here and on the review tab); setData then shows this tab's figure.
                        String mValue = mExpectRebateScoreVo == null ? tvNum.getText().toString() : df.format(Double.parseDouble(mExpectRebateScoreVo.getExpectScore()));
                        tvType.setText(R.string.expect_point_title);
                        tvNum.setText(mValue);
                    } else {
                        tagetType = "1";
                        String mValue = mExpectRebateScoreVo == null ? tvNum.getText().toString() : df.format(Double.parseDouble(mExpectRebateScoreVo.getExpectRebate()));
                        tvType.setText(R.string.expect_coin_title);
                        tvNum.setText(mValue);
                    }
                    break;
                case R.id.tv_examine:
                    // Both review codes mean the review tab is already open.
                    if (tagetType.equals("3") || tagetType.equals("4")) {
                        return;
                    }
                    page = 1;
                    srlRefresh.autoRefresh();
                    tvExamine.setBackgroundResource(R.drawable.bg_r25_white);
                    tvExamine.setTextColor(getActivity().getResources().getColor(R.color.orange));
                    tvExpect.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    tvExpect.setBackgroundResource(R.drawable.shorke_white_r25);
                    if (type.equals("1")) {
                        tagetType = "4";
                        String mValue = mExpectRebateScoreVo == null ? tvNum.getText().toString() : df.format(Double.parseDouble(mExpectRebateScoreVo.getAuditScore()));
                        tvType.setText(R.string.examine_point_title);
                        tvNum.setText(mValue);
                    } else {
                        tagetType = "3";
                        String mValue = mExpectRebateScoreVo == null ? tvNum.getText().toString() : df.format(Double.parseDouble(mExpectRebateScoreVo.getAuditRebate()));
                        tvType.setText(R.string.examine_coin_title);
                        tvNum.setText(mValue);
                    }
                    break;
            }
        }
    };

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            // The spinner is stopped at once. finishLoad calls finishRefresh again when page 1
            // arrives.
            srlRefresh.finishRefresh();
            page = 1;
            // The old rows are dropped and the view is told before the request goes out, so rows
            // from another tab are never shown alongside the new ones.
            dataList.clear();
            expectPointCoinAdapter.notifyDataSetChanged();
            if (type.equals("1")) {
                instance.getShopTargetDetailList(shopId, token, DateUtils.getTodayDate(), tagetType, pageSize, page);
            } else {
                instance.getShopTargetDetailList(shopId, token, DateUtils.getTodayDate(), tagetType, pageSize, page);
            }
        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            // The page is raised before the request. For example, after page 1 the next call asks
            // for page 2 of 20 rows.
            page++;
            if (type.equals("1")) {
                instance.getShopTargetDetailList(shopId, token, DateUtils.getTodayDate(), tagetType, pageSize, page);
            } else {
                instance.getShopTargetDetailList(shopId, token, DateUtils.getTodayDate(), tagetType, pageSize, page);
            }
        }
    };

    /**
     * Stores the summary that the tab clicks read later and shows the figure of the tab that is
     * open (expected or under review) for the current type.
     */
    public void setData(ExpectRebateScoreVo data) {
        mExpectRebateScoreVo = data;
        DecimalFormat df = new DecimalFormat("####0.00");
        if (type.equals("1")) {
            String mValue = df.format(Double.parseDouble(tagetType.equals("4") ? mExpectRebateScoreVo.getAuditScore() : mExpectRebateScoreVo.getExpectScore()));
            tvNum.setText(mValue);
        } else {
            String mValue = df.format(Double.parseDouble(tagetType.equals("3") ? mExpectRebateScoreVo.getAuditRebate() : mExpectRebateScoreVo.getExpectRebate()));
            tvNum.setText(mValue);
        }
    }

    public void finishLoad(MyPointCoinVo data) {
        // The reported total is stored.
        total  =data.getTotal();
        // Page 1 replaces the adapter's rows and ends the refresh; a later page is appended and
        // ends the load-more.
        if (page == 1) {
            expectPointCoinAdapter.setNewData(data.getRows());
            srlRefresh.finishRefresh();
        } else {
            srlRefresh.finishLoadMore();
            expectPointCoinAdapter.addData(data.getRows());
        }
        // Only a later page with no rows shows the "no more data" toast.
        if (page > 1) {
            if (data == null || data.getRows().size() == 0) {
                toast("没有更多数据");
            }
        }
        // The rows are also copied into dataList, which the next refresh clears.
        dataList.addAll(data.getRows());
    }
}
