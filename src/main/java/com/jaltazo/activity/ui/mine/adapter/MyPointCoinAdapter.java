/*
 * Renders rebate or score history rows from RebateListVo.RowsBean and picks which fields to read
 * from the type given at construction. Each row shows an operation name, a signed amount colored
 * by its sign, a description and a time. The first row uses a distinct background.
 */
package com.jaltazo.activity.ui.mine.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.RebateListVo;

import java.util.List;

public class MyPointCoinAdapter extends BaseQuickAdapter<RebateListVo.RowsBean, BaseViewHolder> {

    /**
     * Must be non-null, since convert calls equals on it; "2" selects the rebate fields, and any
     * other value selects the score fields.
     */
    String type;


    public MyPointCoinAdapter(int layoutResId, @Nullable List<RebateListVo.RowsBean> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RebateListVo.RowsBean item) {
        if (type.equals("2")) {   //返点
            // In both branches negative amounts are green and zero, positive or missing ones
            // orange, e.g. "-10" green, "10" or "" orange.
            if (!TextUtils.isEmpty(item.getChangeRebateName()) && Double.parseDouble(item.getChangeRebateName()) < 0) {
                helper.setTextColor(R.id.tv_point, mContext.getResources().getColor(R.color.green));
            } else {
                helper.setTextColor(R.id.tv_point, mContext.getResources().getColor(R.color.orange));
            }
            // Either branch fills the same tv_number and tv_point views, so one row layout serves
            // both kinds of record.
            helper.setText(R.id.tv_number, item.getOperateTypeName())
                    .setText(R.id.tv_point, item.getChangeRebateName());
        } else {   //点币

            if (!TextUtils.isEmpty(item.getChangeScoreAvailableName()) && Double.parseDouble(item.getChangeScoreAvailableName()) < 0) {
                helper.setTextColor(R.id.tv_point, mContext.getResources().getColor(R.color.green));
            } else {
                helper.setTextColor(R.id.tv_point, mContext.getResources().getColor(R.color.orange));
            }
            helper.setText(R.id.tv_number, item.getScoreOperationTypeName())
                    .setText(R.id.tv_point, item.getChangeScoreAvailableName());
        }

        // Both kinds of record share the description, and a null or empty value shows as empty.
        helper.setText(R.id.tv_num, TextUtils.isEmpty(item.getOperateDesc()) ? "" : item.getOperateDesc());

        // Position 0 takes the top background; because both branches set one, a recycled holder
        // never keeps the wrong image.
        if (helper.getAdapterPosition() == 0) {
            helper.setBackgroundRes(R.id.ll_item, R.mipmap.bg_assets_top);
        } else {
            helper.setBackgroundRes(R.id.ll_item, R.mipmap.bg_assets);
        }
        helper.setText(R.id.tv_time, item.getOperateTime());
    }
}
