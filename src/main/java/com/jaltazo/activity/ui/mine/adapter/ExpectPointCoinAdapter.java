/*
 * Renders one row per MyPointCoinVo.RowsBean with its operation type name, remark, signed amount
 * and creation date. The amount's color follows its sign, and the first row gets a different
 * background from the rest.
 */
package com.jaltazo.activity.ui.mine.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.MyPointCoinVo;

import java.util.List;

public class ExpectPointCoinAdapter extends BaseQuickAdapter<MyPointCoinVo.RowsBean, BaseViewHolder> {

    String type;

    public ExpectPointCoinAdapter(int layoutResId, @Nullable List<MyPointCoinVo.RowsBean> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPointCoinVo.RowsBean item) {
        // Only a non-empty amount is colored, and it must parse as a number: "-3.5" turns green,
        // while "0" or "12" turn orange.
        if (!TextUtils.isEmpty(item.getRebateOrScore())) {
            if (Double.parseDouble(item.getRebateOrScore()) < 0) {
                helper.setTextColor(R.id.tv_point,mContext.getResources().getColor(R.color.green));
            }else {
                helper.setTextColor(R.id.tv_point,mContext.getResources().getColor(R.color.orange));
            }
        }

        helper.setText(R.id.tv_number, TextUtils.isEmpty(item.getOperateTypeName()) ? "" : item.getOperateTypeName())
                .setText(R.id.tv_num, TextUtils.isEmpty(item.getRemark()) ? "" : item.getRemark())
                .setText(R.id.tv_point,TextUtils.isEmpty(item.getRebateOrScore()) ? "": item.getRebateOrScore());
       // Position 0 gets the top background and every other row the plain one; both branches set a
       // background, so a recycled holder is always reset.
       if(helper.getAdapterPosition()==0){
            helper.setBackgroundRes(R.id.ll_item,R.mipmap.bg_assets_top);
        }else{
           helper.setBackgroundRes(R.id.ll_item,R.mipmap.bg_assets);
       }
        helper.setText(R.id.tv_time, item.getCreateDate());

    }

}
