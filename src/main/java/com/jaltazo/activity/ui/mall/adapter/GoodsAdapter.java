/*
 * Lists goods in two row layouts picked by item type: type 0 shows name, price and image, and type
 * 1 adds retail price, activity name and a countdown redrawn every 500 ms through one shared
 * Handler. Plus and minus buttons rewrite each item's num string, capped by the smaller of the
 * shop limit and the stock, and a tap on tv_get goes to the base adapter's child click listener.
 * Call removeRunning when the list is torn down so the posted countdowns stop.
 */
package com.jaltazo.activity.ui.mall.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.R;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.utils.DateUtils;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsAdapter extends BaseMultiItemQuickAdapter<GoodsDetailVo, BaseViewHolder> {

    /**
     * One field serves all rows. Each bind and each add or reduce tap first load it from that
     * row's stored num, so no count passes from one row to another.
     */
    int number;
    /**
     * The handler runs the countdowns of all type-1 rows; runnable is the most recently bound one.
     * Each holder keeps its own countdown as a tag, so a rebind stops the one it had before.
     */
    Handler handler;
    Runnable runnable = null;

    public GoodsAdapter(List<GoodsDetailVo> data) {
        super(data);

        // Only view types 0 and 1 get a layout; the type of each row comes from the item through
        // BaseMultiItemQuickAdapter.
        addItemType(0, R.layout.item_shopping_one);
        addItemType(1, R.layout.item_shopping_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsDetailVo item) {
        ImageView iv_add = helper.getView(R.id.iv_add);
        ImageView iv_reduce = helper.getView(R.id.iv_reduce);
        String image_head = PreferencesHelper.getInstance().init(mContext).getValue("image_head");
        // Empty num reads as 0; a non-numeric num throws NumberFormatException.
        number = TextUtils.isEmpty(item.getNum()) ? 0 : Integer.parseInt(item.getNum());
        helper.setText(R.id.tv_num, "" + number);
        DecimalFormat decimalFormat = new DecimalFormat("####0.00");
        // Both prices are parsed for every row type, so a null or non-numeric price throws even
        // for type 0 rows, which use the raw price string.
        double promotionPrice = Double.parseDouble(item.getPromotionPrice());
        double originalPrice = Double.parseDouble(item.getOriginalPrice());
        String salePrice = decimalFormat.format(promotionPrice);
        String price = decimalFormat.format(originalPrice);

        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_goods_name, item.getTyreName())
                        .setText(R.id.tv_price, "" + item.getPromotionPrice());
                GlideUtil.getInstance().showImage(mContext, image_head + item.getFirstMediumImgPath(), helper.getView(R.id.iv));
                break;
            case 1:
                helper.setText(R.id.tv_goods_name, TextUtils.isEmpty(item.getTyreName()) ? "" :item.getTyreName())
                        .setText(R.id.tv_gift, TextUtils.isEmpty(item.getActivityName()) ? "" : item.getActivityName())
                        .setText(R.id.tv_retail_price,TextUtils.isEmpty(price) ? "建议零售价" + "0.00" : "建议零售价¥" + price)
                        .setText(R.id.tv_price,TextUtils.isEmpty(salePrice) ? "0.00" : salePrice);
                GlideUtil.getInstance().showImage(mContext, image_head + item.getFirstMediumImgPath(), helper.getView(R.id.iv));
                // 倒计时
                if (handler == null) {
                    handler = new Handler();
                }
                // A recycled view holds the countdown it ran for its previous item as a tag;
                // removing it before tagging and posting a new one keeps one view from running two
                // countdowns.
                handler.removeCallbacks((Runnable) helper.itemView.getTag(R.id.tv_day));
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The end time is parsed, turned into a string and handed to
                        // timeDayToFormat, whose list supplies day, hour, minute and second at
                        // indexes 0 to 3.
                        List<String> timeList = DateUtils.timeDayToFormat(DateUtils.getStringToDate(item.getEndTime()) + "");
                        helper.setText(R.id.tv_day, timeList.get(0))
                                .setText(R.id.tv_hour, timeList.get(1))
                                .setText(R.id.tv_min, timeList.get(2))
                                .setText(R.id.tv_second, timeList.get(3));
                        // Reposting itself keeps the countdown running every 500 ms until a rebind
                        // removes it or removeRunning clears the handler.
                        handler.postDelayed(this, 500);
                    }
                };
                helper.itemView.setTag(R.id.tv_day, runnable);
                handler.postDelayed(runnable, 500);
                break;
        }
        int shopRemainQuantity = item.getShopRemainQuantity();
        int goodsRemainQuantity = item.getGoodsRemainQuantity();
        // tv_get taps are routed to the base adapter's child click listener rather than handled
        // here.
        helper.addOnClickListener(R.id.tv_get);

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads from the item, since the shared field may hold another row's count from
                // a later bind.
                number = TextUtils.isEmpty(item.getNum()) ? 0 : Integer.parseInt(item.getNum());
                number += 1;

                // The cap is the smaller limit: e.g. shop limit 2, stock 10, num "2" gives 3, cut
                // back to 2 with the purchase-limit toast; when stock is not above the shop limit,
                // stock caps it with the out-of-stock toast, and zero stock forces the count to 0.
                if (goodsRemainQuantity > shopRemainQuantity) {
                    if (number > shopRemainQuantity) {
                        number = shopRemainQuantity;
                        ToastUtil.getInstance().showToast(mContext, "该商品限购" + shopRemainQuantity + item.getUnit());
                    }
                } else {
                    if (number > goodsRemainQuantity) {
                        number = goodsRemainQuantity;
                        ToastUtil.getInstance().showToast(mContext, "该商品库存不足");
                    }
                }
                // Any positive count restores the active reduce icon.
                if (number > 0) {
                    helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce);
                }
                // Writing back to the item is what lets a later bind or tap start from this count.
                item.setNum("" + number);
                helper.setText(R.id.tv_num, "" + number);
            }
        });
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = TextUtils.isEmpty(item.getNum()) ? 0 : Integer.parseInt(item.getNum());
                number -= 1;
                // The count floors at 0, and at 0 the reduce icon turns gray.
                if (number <= 0) {
                    number = 0;
                    helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce_gray);
                    helper.setText(R.id.tv_num, "" + number);
                }
                item.setNum("" + number);
                helper.setText(R.id.tv_num, "" + number);
            }
        });
    }

    /**
     * Stops the countdowns of all bound type-1 rows. Does nothing until one has been bound.
     */
    public void removeRunning() {
        // Passing null removes every callback and message on this handler, which covers the ticks
        // of all bound type-1 rows.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
