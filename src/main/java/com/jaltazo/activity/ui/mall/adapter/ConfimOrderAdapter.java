/*
 * Shows an order as groups of cart lines: each row here is one list of CartVo, headed by the first
 * line's activity name, with a nested vertical list that passes the same lines to
 * ConfimOrderItemAdapter for per-line display.
 */
package com.jaltazo.activity.ui.mall.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.CartVo;

import java.util.List;

public class ConfimOrderAdapter extends BaseQuickAdapter<List<CartVo>, BaseViewHolder> {
    public ConfimOrderAdapter(int layoutResId, @Nullable List<List<CartVo>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<CartVo> item) {
        // A null or empty group skips the header, so the name view keeps whatever text the
        // recycled view last held, while the nested list is still built below.
        if (item != null && item.size() > 0) {
            helper.setText(R.id.tv_shop_name, TextUtils.isEmpty(item.get(0).getActivityName()) ? "" : item.get(0).getActivityName());
        }
        // Each bind creates a new layout manager and inner adapter, so the nested list shows only
        // this group's lines.
        RecyclerView recyclerView = helper.getView(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ConfimOrderItemAdapter adapter = new ConfimOrderItemAdapter(R.layout.item_order_item, item);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(item);
    }
}
