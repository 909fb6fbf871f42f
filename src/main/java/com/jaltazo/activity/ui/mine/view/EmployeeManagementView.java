/*
 * Shows a paged employee list for the shop saved in preferences, using pull-to-refresh for page 1
 * and load-more for later pages of 20. A refresh or load-more calls the activity's getList, and
 * setData then replaces or extends dataList and hands it to the adapter. Tapping a row opens the
 * detail screen, a long press asks before deleting, and a header button opens the add screen.
 * deleteFinish and a local "update_employee" broadcast both start a new refresh; the receiver is
 * registered in initWidget and unregistered in onDestroy.
 */
package com.jaltazo.activity.ui.mine.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.EmployeeListVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.EmployeeAddActivity;
import com.jaltazo.activity.ui.mine.EmployeeInfoActivity;
import com.jaltazo.activity.ui.mine.EmployeeManagementActivity;
import com.jaltazo.activity.ui.mine.adapter.EmployeeManagementAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/***
 * 员工管理
 */
public class EmployeeManagementView extends ViewDelegate {
    RecyclerView rvList;
    EmployeeManagementAdapter adapter;
    SmartRefreshLayout srlRefresh;
    List<EmployeeListVo.RowsBean> dataList = new ArrayList<>();
    /**
     * Total row count from the most recent response, compared with the loaded row count to decide
     * whether another page exists.
     */
    int total;
    /**
     * Page number of the request in flight; setData reads it to choose between replacing and
     * appending.
     */
    int index = 1;
    LocalBroadcastReceiver receiver;
    LocalBroadcastManager broadcastManager;
    EmployeeManagementActivity instance;
    String shopId;
    String token;
    boolean selectStatus = true;  //true时可响应条目点击;false时忽略,防止重复点击

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        LoginVo.ShopListBean store = (LoginVo.ShopListBean) PreferencesHelper.getInstance().getValueObject("shop");
        // shopId is assigned inside the condition. The token is loaded only when a shop with a
        // non-empty id is stored; otherwise the login screen is opened and token stays null.
        if (store != null && !TextUtils.isEmpty(shopId = store.getShopId())) {
            token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
        } else {
            ApkUtils.gotoLogin();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.employee_management);
        rvList = get(R.id.rv_list);
        srlRefresh = get(R.id.srl_refresh);
        setRightCustomViewVisible(View.VISIBLE);
        ImageView ivRightNav = new ImageView(getActivity());
        ivRightNav.setImageResource(R.mipmap.ic_added_white);
        ivRightNav.setScaleType(ImageView.ScaleType.CENTER);
        // The add icon is sized to the nav bar height in width and fills the bar's height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getActivity().getResources().getDimensionPixelSize(R.dimen.nav_bar_height), ViewGroup.LayoutParams.MATCH_PARENT);
        llCustomRight.addView(ivRightNav, layoutParams);
        setRightCustomViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EmployeeAddActivity.class);
                intent.putExtra("shopId", shopId);
                getActivity().startActivity(intent);
            }
        });
        srlRefresh.setEnableLoadMore(true);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        srlRefresh.setOnLoadMoreListener(onLoadMoreListener);
        initAdapter();
        // autoRefresh fires onRefreshListener, so the first page loads through the same path as a
        // manual pull.
        srlRefresh.autoRefresh();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_employee");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, filter);
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapter = new EmployeeManagementAdapter(R.layout.item_employee, dataList);
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // After a tap opens the detail screen, selectStatus stays false for 500 ms, so a
                // second tap within that window returns early instead of opening the screen twice.
                final Handler handler = new Handler();
                if (!selectStatus) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectStatus = true;
                    }
                }, 500);
                Intent intent = new Intent(getActivity(), EmployeeInfoActivity.class);
                intent.putExtra("id", dataList.get(position).getId());
                getActivity().startActivity(intent);
                selectStatus = false;
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDeleteDialog(dataList.get(position));
                return true;
            }
        });
        // Gives the adapter the initial empty list; rows appear only after setData.
        adapter.setNewData(dataList);
    }

    private void showDeleteDialog(final EmployeeListVo.RowsBean rowsBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_employee);
        builder.setMessage(R.string.tip_delete_employee);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button triggers the delete, sending the row id and the token;
                // the list reloads once deleteFinish is called.
                instance.delete(rowsBean.getId(),token);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // A refresh always restarts from page 1, and setData then replaces the whole list.
            index = 1;
            instance.getList(shopId, token, "20", index);
        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Example: with total 45 and 40 rows loaded, index becomes 3 and that page is
            // requested; once 45 rows are loaded, the footer is closed and a no-more-data toast is
            // shown.
            if (total > dataList.size()) {
                index++;
                instance.getList(shopId, token, "20", index);
            } else {
                srlRefresh.finishLoadMore();
                toast("没有更多数据");
            }
        }
    };

    public void setData(EmployeeListVo data) {
        // The current index shows which indicator is running: page 1 came from a refresh, later
        // pages from load-more.
        if (index == 1) {
            srlRefresh.finishRefresh();
        } else {
            srlRefresh.finishLoadMore();
        }
        total = data.getTotal();
        // Page 1 replaces the list (null rows give an empty list) and later pages append to it. A
        // later page with null rows leaves the list unchanged.
        if (index == 1 || dataList == null) {
            dataList = data.getRows() == null ? new ArrayList<>() : data.getRows();
        } else if (data.getRows() != null) {
            // 加载更多时追加到已有数据后
            dataList.addAll(data.getRows());
        }
        // dataList may now point to a new list object, so the adapter is handed the current
        // reference each time.
        adapter.setNewData(dataList);
    }

    /**
     * Reloading page 1 after a delete drops the removed row and updates total.
     */
    public void deleteFinish() {
        srlRefresh.autoRefresh();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_employee_management;
    }

    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "update_employee" is in the filter, and it reloads the list from page 1 so
            // edits made on other screens appear here.
            switch (action) {
                //修改员工信息
                case "update_employee": {
                    srlRefresh.autoRefresh();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initWidget, so no broadcast reaches this view
        // after it is destroyed.
        broadcastManager.unregisterReceiver(receiver);
    }
}
