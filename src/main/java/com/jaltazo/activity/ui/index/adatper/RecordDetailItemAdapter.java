/*
 * Fills one cell of RecordDetailAdapter's barcode grid with a single barcode string, writing an
 * empty string when the barcode is null or empty so recycled cells are cleared.
 */
package com.jaltazo.activity.ui.index.adatper;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.RecordDetailVo;

import java.util.List;

public class RecordDetailItemAdapter extends BaseQuickAdapter<RecordDetailVo.BarcodesBean, BaseViewHolder> {
    public RecordDetailItemAdapter(int layoutResId, @Nullable List<RecordDetailVo.BarcodesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordDetailVo.BarcodesBean item) {
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getBarcode()) ? "" : item.getBarcode());
    }
}
