/*
 * Loads and pages one tab of the shop's order list and reacts to taps, cancellation and a date
 * filter. initData reads the stored shop and token, or sends the user to login. initWidget wires
 * the refresh layout, the adapter and a local receiver for "my_order_date", then starts a refresh.
 * Pull-to-refresh, load-more and the date broadcast all call the owning fragment's getOrderList
 * with shared paging state (index, pageSize, pos, commitDate), and the fragment hands rows back
 * through setListData. setInstance and getData have to run before the first refresh fires, because
 * it reads instance and pos.
 */
package com.jaltazo.activity.ui.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.OrderVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.MyOrderFragment;
import com.jaltazo.activity.ui.mall.OrderDetailActivity;
import com.jaltazo.activity.ui.mall.adapter.OrderAdapter;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragmentView extends ViewDelegate {
    RecyclerView rvList;
    CustomSmartRefreshLayout srlRefresh;
    MyOrderFragment instance;
    /**
     * The one list object shared with the adapter: refresh and the date broadcast clear it,
     * setListData appends to it, and the click handlers index into it by adapter position.
     */
    List<OrderVo.RowsBean> data = new ArrayList<>();
    OrderAdapter orderAdapter;

    /**
     * Page number sent to getOrderList, starting at 1. Refresh and date changes reset it to 1, and
     * each successful load-more check adds one.
     */
    int index = 1;
    private String pageSize = "10";
    /**
     * Order count reported by the last setListData. Load-more stops once data.size() reaches it;
     * before any response it is 0, so a load-more finishes with no more data.
     */
    int total;
    String shopId;
    String token;
    /**
     * Status code sent as a string to getOrderList. getData stores the tab position plus one, so
     * tabs 0, 1 and 2 give 1, 2 and 3.
     */
    int pos;
    String type;
    TextView tvType;
    LocalBroadcastManager broadcastManager;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_my_order;
    }

    /**
     * Day filter sent with every request. An empty string means no filter, and pull-to-refresh
     * resets it to empty.
     */
    String commitDate;

    @Override
    public void initData() {
        super.initData();
        // If the shop is missing or has an empty id, the user is routed to login and token stays
        // null; otherwise token comes from the same preferences.
        LoginVo.ShopListBean shopListBean = (LoginVo.ShopListBean) PreferencesHelper.getInstance().init(getActivity()).getValueObject("shop");
        if (null != shopListBean) {
            shopId = shopListBean.getShopId();
            if (TextUtils.isEmpty(shopId)) {
                ApkUtils.gotoLogin();
            } else {
                token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
            }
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
        srlRefresh.setEnableLoadMore(true);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        srlRefresh.setOnLoadMoreListener(onLoadMoreListener);
        initAdapter();
        // When getData(2, ...) ran first, pos is 3 here and becomes 4 before the refresh, so that
        // tab requests status 4. Both branches call autoRefresh, which ends up in
        // onRefreshListener.
        if (pos == 3) {
            pos = pos + 1;
            srlRefresh.autoRefresh();
        } else {
            srlRefresh.autoRefresh();
        }
        // The receiver is registered on this manager, and onDestroy unregisters it from the same
        // manager.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("my_order_date");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, filter);
    }

    LocalBroadcastReceiver receiver;

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        rvList.setLayoutManager(manager);
        // The adapter gets the same data list, so clearing or appending to data and then notifying
        // is enough to update the screen.
        orderAdapter = new OrderAdapter(R.layout.item_my_order, data);
        rvList.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // OrderDetailView reads the tapped row back from the "order_item" extra with
                // getSerializableExtra.
                intent.putExtra("order_item", data.get(position));
                getActivity().startActivity(intent);
            }
        });
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the tv_state child reacts, and only for orders whose status is 1; every
                // other tap is ignored.
                switch (view.getId()){
                    case R.id.tv_state:
                        if (data.get(position).getOrderStatus() == 1) {
                            showCancelDialog(position);
                        }
                        break;
                }
            }
        });
    }

    private void showCancelDialog(int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("取消订单");
        dialog.setMessage("确定取消该订单？");
        dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asks the fragment to cancel by order id and token, passing the position so it
                // can report back through finishCancel. Two other screens are then told to
                // refresh.
                instance.cancelOrder(data.get(position).getId(), token, position);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("placeOrderRefresh"));
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refreshGoodsDetail"));
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Stops the spinner at once, goes back to page 1 with no date filter, empties the list and
     * requests the first page; the rows arrive later through setListData.
     */
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            srlRefresh.finishRefresh();
            index = 1;
            commitDate = "";
            data.clear();
            orderAdapter.notifyDataSetChanged();
            instance.getOrderList(shopId, token, pageSize, index, pos + "", commitDate);
        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Only asks for more while fewer rows are loaded than total. For example, with total
            // 23: after 10 rows it requests page 2, after 20 rows page 3, and at 23 it reports no
            // more data.
            if (data.size() < total) {
                index++;
                instance.getOrderList(shopId, token, pageSize, index, pos + "", commitDate);
                srlRefresh.finishLoadMore();
            } else {
                srlRefresh.finishLoadMoreWithNoMoreData();
            }
        }
    };

    public void setInstance(MyOrderFragment instance) {
        this.instance = instance;
    }

    public void getData(int pos, String type) {
        LogUtil.d("getData: ", "getData: " + type);
        this.pos = pos + 1;
        this.type = type;

    }

    /**
     * Ignores position and reloads the whole list through autoRefresh, which also clears the date
     * filter.
     */
    public void finishCancel(int position) {
        srlRefresh.autoRefresh();
    }

    public void setListData(OrderVo body) {
        total = body.getTotal();
        // Appends rather than replaces, so each page adds to the rows already there; a refresh or
        // date change clears data first so page 1 starts from empty.
        data.addAll(body.getRows());
        orderAdapter.setNewData(data);
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the date picked on the calendar: it stores the new commitDate (empty clears the
     * filter), resets to page 1 and reloads. Unlike onRefresh, it keeps that date for later
     * load-more calls.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "my_order_date":
                    commitDate = intent.getStringExtra("commitDate");
                    index = 1;
                    data.clear();
                    orderAdapter.notifyDataSetChanged();
                    instance.getOrderList(shopId, token, pageSize, index, pos + "", commitDate);
                    break;
            }
        }
    }
}
