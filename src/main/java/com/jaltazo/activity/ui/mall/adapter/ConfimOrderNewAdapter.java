/*
 * Binds GoodsDetailVo rows on the order-confirmation screen, showing name, promotion policy,
 * count, unit, a line total and a thumbnail. The type fixed at construction picks between two
 * layouts of the total: type 1 blanks the total label and hides the total view, and any other type
 * shows the label and the total.
 */
package com.jaltazo.activity.ui.mall.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 确认订单
 */
public class ConfimOrderNewAdapter extends BaseQuickAdapter<GoodsDetailVo, BaseViewHolder> {
    /**
     * Read on every bind; only the value 1 changes the display.
     */
    int type;
    public ConfimOrderNewAdapter(int layoutResId, @Nullable List<GoodsDetailVo> data,int type) {
        super(layoutResId, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsDetailVo item) {
        String promotionPrice = !TextUtils.isEmpty(item.getPromotionPrice()) ? item.getPromotionPrice() : "";
        // Amount is num times promotion price, or 0 when the price is empty; e.g. num "2" and
        // price "9.9" give 19.8, shown as "¥19.80". Integer.parseInt throws on an empty or
        // non-numeric num.
        double amount = !TextUtils.isEmpty(item.getPromotionPrice()) ? (Integer.parseInt(item.getNum()) * Double.parseDouble(item.getPromotionPrice())) : 0;
        DecimalFormat decimalFormat = new DecimalFormat("####0.00");
        String total = decimalFormat.format(amount);
        // setGone(id, true) makes a view visible and false hides it, so the unit price view is
        // hidden in every mode and the total follows type != 1.
        helper.setText(R.id.tv_size,  TextUtils.isEmpty(item.getDisplayName()) ? "" :item.getDisplayName())
                .setText(R.id.tv_activity_name,  TextUtils.isEmpty(item.getPromotionPolicy()) ? "" : item.getPromotionPolicy())
                .setText(R.id.tv_num, "" + item.getNum())
                .setText(R.id.tv_unit, TextUtils.isEmpty(item.getUnit()) ? "" : item.getUnit())
                .setText(R.id.tv_total_tip,  type == 1 ? "" : "合计：")
                .setText(R.id.tv_total,  "¥"+(TextUtils.isEmpty(total) ? "0.00" : total))
                .setGone(R.id.tv_price,   false)
                .setGone(R.id.tv_total,   type != 1);
        // The image URL is the stored prefix joined to the item's small image path, read on each
        // bind.
        String image_head = PreferencesHelper.getInstance().init(mContext).getValue("image_head");
        String img_path = image_head + item.getFirstSmallImgPath();
        GlideUtil.getInstance().showImage(mContext, img_path, helper.getView(R.id.iv));
    }
}
