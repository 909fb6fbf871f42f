/*
 * Shows each RecordDetailVo as a card with its description, code, storage date and barcode count,
 * plus a nested grid of its barcodes built by RecordDetailItemAdapter.
 */
package com.jaltazo.activity.ui.index.adatper;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.RecordDetailVo;

import java.util.List;

public class RecordDetailAdapter extends BaseQuickAdapter<RecordDetailVo, BaseViewHolder> {
    public RecordDetailAdapter(int layoutResId, @Nullable List<RecordDetailVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordDetailVo item) {

        // getBarcodes() must be non-null since its size is printed with 条 appended, so three
        // barcodes show "3条"; the text fields fall back to empty strings.
        helper.setText(R.id.tv_figure, TextUtils.isEmpty(item.getChDescription()) ? "" : item.getChDescription())
                .setText(R.id.tv_num, item.getBarcodes().size() + "条")
                .setText(R.id.tv_number, TextUtils.isEmpty(item.getCode()) ? "" : item.getCode())
                .setText(R.id.tv_time, TextUtils.isEmpty(item.getStorageDate()) ? "" : item.getStorageDate());
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = helper.getView(R.id.rv_child_list);

        // The two-span grid lays the barcodes out two per row; a fresh manager is needed each bind
        // because a layout manager can be attached to only one RecyclerView.
        recyclerView.setLayoutManager(layoutManager);

        RecordDetailItemAdapter recordAdapter = new RecordDetailItemAdapter(R.layout.item_record_detail_item, item.getBarcodes());
        recyclerView.setAdapter(recordAdapter);
        // setNewData hands the same list to the inner adapter again and refreshes it, so the grid
        // matches getBarcodes() for this bind.
        recordAdapter.setNewData(item.getBarcodes());

    }
}
