/*
 * Binds one goods line of an order on the detail screen: tyre name, quantity, promotion policy,
 * unit price with its unit, and a thumbnail. The thumbnail address joins a stored image prefix to
 * the line's image path.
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

public class OrderDetailAdapter extends BaseQuickAdapter<OrderVo.RowsBean.PromotionGoodsInvHisVOListBean,BaseViewHolder> {

    public OrderDetailAdapter(int layoutResId, @Nullable List<OrderVo.RowsBean.PromotionGoodsInvHisVOListBean> data ) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderVo.RowsBean.PromotionGoodsInvHisVOListBean item) {
        // Line total: quantity 3 at 12.5 gives 37.5, which formats as "37.50". It only controls
        // visibility, because both price views show the unit price.
        double price = item.getActDealQuantity() * item.getPromotionPrice();
        DecimalFormat df = new DecimalFormat("####0.00");
        String value =  df.format(price);
        String value_item = df.format(item.getPromotionPrice());

        // value_item is never empty, since the pattern always prints digits, so tv_total shows
        // exactly when the line total is not "0.00"; tv_price is always gone.
        helper.setText(R.id.tv_size,item.getTyreName())
                .setText(R.id.tv_num,item.getActDealQuantity() + "")
                .setText(R.id.tv_activity_name, TextUtils.isEmpty(item.getPromotionPolicy()) ? "" : item.getPromotionPolicy())
                .setText(R.id.tv_total, mContext.getString(R.string.price, value_item + "", item.getUnit()))
                .setText(R.id.tv_price, mContext.getString(R.string.price, value_item + "", item.getUnit()))
                .setText(R.id.tv_unit, item.getUnit())
                .setTextColor(R.id.tv_total, mContext.getResources().getColor(R.color.orange))
                .setGone(R.id.tv_price, false)
                .setGone(R.id.tv_total, !TextUtils.isEmpty(value_item) && !value.equals("0.00"));
        // The "image_head" preference is the base prefix, and the path is appended as is with no
        // separator added.
        String url = PreferencesHelper.getInstance().init(mContext).getValue("image_head")
                + item.getFirstSmallImgPath();
        GlideUtil.getInstance().showImage(mContext, url, helper.getView(R.id.iv));

    }
}
