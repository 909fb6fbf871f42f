/*
 * Renders one spec inside InvalidAdapter's nested list, joining its specification and figure in
 * tv_code and showing its storage date in tv_time.
 */
package com.jaltazo.activity.ui.index.adatper;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.InvalidRecordVo;

import java.util.List;

public class InvalidItemAdapter extends BaseQuickAdapter<InvalidRecordVo.SpecsBean, BaseViewHolder> {
    public InvalidItemAdapter(int layoutResId, @Nullable List<InvalidRecordVo.SpecsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvalidRecordVo.SpecsBean item) {
        // Empty parts become empty strings but the space between them stays, so a spec with only
        // figure "A1" shows as " A1" with a leading space.
        helper.setText(R.id.tv_code, (TextUtils.isEmpty(item.getSpecifications()) ? "" : item.getSpecifications()) + " " + (TextUtils.isEmpty(item.getFigure()) ? "" : item.getFigure())).setText(R.id.tv_time, item.getStorageDate());
    }
}
