/*
 * Binds one CartVo per row on the order screen: name, quantity, a formatted line total, the unit
 * price with its unit, and a thumbnail whose URL is the stored "image_head" prefix joined to the
 * item's small image path.
 */
package com.jaltazo.activity.ui.mall.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.text.DecimalFormat;
import java.util.List;

public class ConfimOrderItemAdapter extends BaseQuickAdapter<CartVo, BaseViewHolder> {
    public ConfimOrderItemAdapter(int layoutResId, @Nullable List<CartVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartVo item) {
        // Line total is unit promotion price times quantity, e.g. "12.5" and 3 give 37.5, shown as
        // "￥37.50". parseDouble throws on a null or non-numeric price.
        double lineTotal = Double.parseDouble(item.getPromotionPrice()) * item.getQuantity();
        // The pattern keeps at least one integer digit and exactly two decimals, so 0.5 prints as
        // "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("####0.00");
        String total = decimalFormat.format(lineTotal);
        helper.setText(R.id.tv_size, item.getTyreName())
                .setText(R.id.tv_num, "" + item.getQuantity())
                .setText(R.id.tv_total, "￥" + total)
                .setText(R.id.tv_price,  mContext.getString(R.string.price, "" + item.getPromotionPrice(),item.getUnit()));
        // The prefix is read from preferences on every bind and simply concatenated, so it must
        // carry any separator the image path needs.
        String image_head = PreferencesHelper.getInstance().init(mContext).getValue("image_head");
        String img_path = image_head + item.getFirstSmallImgPath();
        GlideUtil.getInstance().showImage(mContext, img_path, helper.getView(R.id.iv));
    }
}
