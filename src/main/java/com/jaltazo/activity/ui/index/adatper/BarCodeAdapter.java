/*
 * Binds each ScanVo to one grid cell by writing its barcode into tv_code; ScanAdapter creates one
 * of these for each group.
 */
package com.jaltazo.activity.ui.index.adatper;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ScanVo;

import java.util.List;

public class BarCodeAdapter extends BaseQuickAdapter<ScanVo, BaseViewHolder> {
    public BarCodeAdapter(int layoutResId, @Nullable List<ScanVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanVo item) {
        // A null or empty barcode becomes an empty string, so a recycled cell never keeps an
        // earlier item's text.
        helper.setText(R.id.tv_code, TextUtils.isEmpty(item.getBarcode()) ? "" : item.getBarcode());
    }


}
