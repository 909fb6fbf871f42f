/*
 * Binds one goods line in an order row's nested list: display name, quantity, promotion policy,
 * unit price with its unit, and a thumbnail. The thumbnail address joins a stored image prefix to
 * the line's image path. The binding matches the detail-screen one, but an empty display name or
 * unit is shown as an empty string.
 */
package com.jaltazo.activity.ui.mall.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.OrderVo;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.text.DecimalFormat;
import java.util.List;

public class OrderItemAdapter extends BaseQuickAdapter<OrderVo.RowsBean.PromotionGoodsInvHisVOListBean,BaseViewHolder> {
    String activityName;

    public OrderItemAdapter(int layoutResId, @Nullable List<OrderVo.RowsBean.PromotionGoodsInvHisVOListBean> data ,String
                            activityName) {
        super(layoutResId, data);
        this.activityName = activityName;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderVo.RowsBean.PromotionGoodsInvHisVOListBean item) {
        // For example, 2 units at 45 give 90, shown as "90.00". This total only decides whether
        // tv_total is visible; tv_total and tv_price both display the unit price.
        double price = item.getActDealQuantity() * item.getPromotionPrice();
        DecimalFormat df = new DecimalFormat("####0.00");
        String value =  df.format(price);
        String value_item = df.format(item.getPromotionPrice());

        // tv_price is always gone; tv_total shows unless the line total formats to "0.00", since
        // the formatted unit price is never empty.
        helper.setText(R.id.tv_size, TextUtils.isEmpty(item.getDisplayName()) ? "" : item.getDisplayName())
                .setText(R.id.tv_num, item.getActDealQuantity() + "")
                .setText(R.id.tv_activity_name, TextUtils.isEmpty(item.getPromotionPolicy()) ? "" : item.getPromotionPolicy())
                .setText(R.id.tv_total, mContext.getString(R.string.price, value_item + "", item.getUnit()))
                .setText(R.id.tv_price, mContext.getString(R.string.price, value_item + "", item.getUnit()))
                .setText(R.id.tv_unit, TextUtils.isEmpty(item.getUnit()) ? "" :item.getUnit())
                .setTextColor(R.id.tv_total, mContext.getResources().getColor(R.color.orange))
                .setGone(R.id.tv_price, false)
                .setGone(R.id.tv_total, !TextUtils.isEmpty(value_item) && !value.equals("0.00"));
        // The preference prefix and the line's path are joined without a separator.
        String url = PreferencesHelper.getInstance().init(mContext).getValue("image_head")
                + item.getFirstSmallImgPath();
        GlideUtil.getInstance().showImage(mContext, url, helper.getView(R.id.iv));

    }
}
