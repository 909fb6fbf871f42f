/*
 * Shows scanned barcodes in groups: each item is a list of ScanVo, titled by its first entry's
 * description with its entry count beside it, and its barcodes go into a nested two-column grid
 * built by BarCodeAdapter.
 */
package com.jaltazo.activity.ui.index.adatper;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ScanVo;

import java.util.List;

public class ScanAdapter extends BaseQuickAdapter<List<ScanVo>, BaseViewHolder> {
    public ScanAdapter(int layoutResId, @Nullable List<List<ScanVo>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<ScanVo> item) {
        // item.get(0) requires every group to hold at least one ScanVo; an empty group throws
        // IndexOutOfBoundsException.
        helper.setText(R.id.tv_name, item.get(0).getChDescription())
                .setText(R.id.tv_num, item.size() + "");
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        RecyclerView recyclerView = helper.getView(R.id.rv_list);
        recyclerView.setLayoutManager(layoutManager);
        BarCodeAdapter adapter = new BarCodeAdapter(R.layout.item_bar_code, item);
        recyclerView.setAdapter(adapter);
    }
}
