/*
 * Shows a pull-to-refresh list of shop managers and lets the user delete one after confirming in a
 * dialog. The host activity does the network work. A refresh asks it for the list, and a confirmed
 * delete hands it the row's user id, the stored token and the row position. Account and token are
 * read once from preferences in initData. setData swaps in a new list, and deleteFinish reloads
 * the whole list rather than removing one row.
 */
package com.jaltazo.activity.ui.mine.view;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ShoperVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.CancelShoperActivity;
import com.jaltazo.activity.ui.mine.adapter.CancelShoperAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CancelShoperView extends ViewDelegate {
   
    RecyclerView rvList;
    SmartRefreshLayout srlRefresh;
    CancelShoperActivity instance;
    /**
     * Backing list shared with the adapter; setData and onRefresh change it in place, so the
     * adapter always renders this same object.
     */
    List<ShoperVo> dataList = new ArrayList<>();
    CancelShoperAdapter adapter;
    String account;
    String token;

    @Override
    public void initData() {
        super.initData();
        // The assignment assumes this view is always hosted by CancelShoperActivity. Any other host
        // throws ClassCastException here.
        instance = getActivity();
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        account = preferencesHelper.getValue("account");
        token = preferencesHelper.getValue("token");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_cancel_shoper;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("店长列表");
        rvList = get(R.id.rv_list);
        srlRefresh = get(R.id.srl_refresh);

        // Only one page is ever requested, so load more is switched off and its listener does
        // nothing but end that state.
        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        srlRefresh.setOnLoadMoreListener(onLoadMoreListener);

        // The adapter must exist before autoRefresh, because the refresh listener clears rows and
        // notifies the adapter.
        initAdapter();
        srlRefresh.autoRefresh();
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapter = new CancelShoperAdapter(R.layout.item_cancel_shoper, dataList);
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes dataList directly, which matches the adapter rows because both
                // hold the same list.
                showDeleteDialog(dataList.get(position), position);
            }
        });
    }

    private void showDeleteDialog(final ShoperVo rowsBean, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        // tip_delete_Shoper is a format string whose placeholder is filled with the manager's
        // account.
        builder.setMessage(getActivity().getString(R.string.tip_delete_Shoper,
                rowsBean.getAccount()));
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The row is not removed here; only a later refresh, such as the one deleteFinish
                // starts, changes what is shown.
                instance.deleteAccount(rowsBean.getUserId(), token, position);
            }
        });
        // A null listener lets Cancel just dismiss the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    public void setData(List<ShoperVo> list) {
        // Each answer is the whole list, so it replaces the rows: two answers to requests sent
        // before either came back would otherwise both be appended after one clear.
        dataList.clear();
        dataList.addAll(list);
        adapter.setNewData(dataList);
    }

    public void deleteFinish(int position) {
        // Triggers onRefreshListener as if the user had pulled down, so the list is requested
        // again through the activity.
        srlRefresh.autoRefresh();
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            // The spinner is stopped at once rather than when data arrives, so the header never
            // waits on the request.
            srlRefresh.finishRefresh();
            // Rows are emptied before the request so stale entries, such as a just-deleted
            // manager, are not shown while it is pending.
            dataList.clear();
            adapter.notifyDataSetChanged();
            instance.getDeleteAccountList(account, token);
        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            srlRefresh.finishLoadMore();
        }
    };
}
