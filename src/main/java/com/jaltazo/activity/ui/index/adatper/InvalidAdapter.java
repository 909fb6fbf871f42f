/*
 * Shows InvalidRecordVo entries one per outer row, printing the storage year-month and hosting a
 * vertical nested list of that entry's specs built by InvalidItemAdapter. Tapping a nested row
 * opens InvailRecordDetailActivity with the tapped spec as the "item" extra, which only compiles
 * because the spec type is Serializable or Parcelable.
 */
package com.jaltazo.activity.ui.index.adatper;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.InvalidRecordVo;
import com.jaltazo.activity.ui.index.InvailRecordDetailActivity;

import java.util.List;

public class InvalidAdapter extends BaseQuickAdapter<InvalidRecordVo, BaseViewHolder> {
    public InvalidAdapter(int layoutResId, @Nullable List<InvalidRecordVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvalidRecordVo item) {
        helper.setText(R.id.tv_month, item.getStorageYearMonth());
        RecyclerView recyclerView = helper.getView(R.id.rv_list);
        // A new layout manager and inner adapter are built on every bind, since a recycled row may
        // have held another month's specs and a layout manager can belong to only one
        // RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        InvalidItemAdapter adapter = new InvalidItemAdapter(R.layout.item_invalid_record_item, item.getSpecs());
        recyclerView.setAdapter(adapter);
        // The listener's adapter parameter is the inner adapter that fired, and the closure
        // captures this bind's item, so each row's taps resolve against its own specs.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, InvailRecordDetailActivity.class);
                // position indexes item.getSpecs(), the same list the inner adapter shows.
                intent.putExtra("item", item.getSpecs().get(position));
                mContext.startActivity(intent);
            }
        });
    }
}
