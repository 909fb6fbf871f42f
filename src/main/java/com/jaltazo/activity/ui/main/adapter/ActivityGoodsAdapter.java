/*
 * Binds one row per promotional item: a formatted promotion price, name, policy, remaining-stock
 * percentage with a progress bar, the shop limit text and an editable quantity. The constructor's
 * type flag sets the limit text's margin and whether price and unit are shown. A typed quantity
 * takes effect when the field loses focus. The focus handler checks it for empty, parses it into
 * the shared number field, caps it at the smaller of shop and goods stock, and writes it back to
 * the view and the GoodsDetailVo. It then calls reduceImage, which reads that same field, and
 * notifies mOnGoodsMoneyListener. Hiding the soft keyboard clears focus from a non-empty focused
 * field, and that starts the same focus-loss path. The reduce and add buttons are only registered
 * as child click targets, so the adapter's item-child click listener handles them.
 */
package com.jaltazo.activity.ui.main.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltelix.networksdk.utils.AppContext;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.R;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.SizeUtils;
import com.jaltazo.activity.utils.SoftKeyBoardListener;

import java.text.DecimalFormat;
import java.util.List;

public class ActivityGoodsAdapter extends BaseQuickAdapter<GoodsDetailVo, BaseViewHolder> {
    /**
     * Receives the row's adapter position after every quantity change made through the focus
     * handler, including the reset to zero; a null listener is skipped.
     */
    onGoodsMoneyListener mOnGoodsMoneyListener;
    /**
     * When this is 1, the limit text gets a 10dp left margin, the unit is set GONE and the price
     * INVISIBLE. Any other value gives an 8dp right margin and shows both.
     */
    private int type;

    public ActivityGoodsAdapter(int layoutResId, @Nullable List<GoodsDetailVo> data,int type) {
        super(layoutResId, data);
        this.type = type;
        this.dataList = data;
    }
    List<GoodsDetailVo> dataList;
    @Override
    protected void convert(final BaseViewHolder helper, GoodsDetailVo data) {
        DecimalFormat df = new DecimalFormat("####0.00");
        // An empty promotion price formats as 0. The pattern always gives two decimals and at
        // least one integer digit, so "12.5" becomes "12.50" and 0 becomes "0.00".
        String price = df.format(!TextUtils.isEmpty(data.getPromotionPrice()) ? Double.parseDouble(data.getPromotionPrice()) : 0);
        // The quantity is compared as text, so only the exact string "0" gets the gray reduce
        // icon.
        if (!data.getNum().equals("0")) {
            helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce);
        } else {
            helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce_gray);
        }
        // The cast assumes the limit text's parent is a LinearLayout. Any exception here is
        // printed, and the rest of the row still binds.
        try {
            View textView = helper.getView(R.id.textview_limit);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            if (type==1){
                layoutParams.setMargins(SizeUtils.dp2px(AppContext.getContext(),10),0,0,0);
            }else{
                layoutParams.setMargins(0,0,SizeUtils.dp2px(AppContext.getContext(),8),0);
            }
            textView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Empty names and policies show as blank text. The residual percentage feeds both the
        // label and the progress bar, whose maximum is 100.
        helper.setText(R.id.tv_name, TextUtils.isEmpty(data.getDisplayName()) ? "" : data.getDisplayName())
                .setText(R.id.tv_gift, TextUtils.isEmpty(data.getPromotionPolicy()) ? "" : data.getPromotionPolicy())
                .setText(R.id.tv_price, TextUtils.isEmpty(price) ? "0.00" : price)
                .setText(R.id.tv_residual_percentage, "" + "\u5269\u4f59\uff1a" + data.getResidualPercentage() + "%")
                .setProgress(R.id.progress, data.getResidualPercentage(), 100)
                .setText(R.id.et_goods_num, data.getNum())
                .setText(R.id.tv_index, data.getSerialNumber() + "")
                .setText(R.id.textview_limit,AppContext.getContext().getResources().getString(R.string.limit_tip,
                        data.getShopLimitNumber(), data.getUnit()))
                .setGone(R.id.tv_unit, type != 1)
                .setVisible(R.id.tv_price, type != 1)
                .addOnClickListener(R.id.iv_reduce)
                .addOnClickListener(R.id.iv_add);

        // The focus listener set on this field replaces any earlier one, so a recycled view always
        // works on the row it was last bound to.
        EditText etNum = helper.getView(R.id.et_goods_num);

        etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.i("setOnFocusChangeListener", hasFocus + "");
                if (!hasFocus) {
                    // An empty field on focus loss is reset to "0" in both view and model, the
                    // reduce icon is grayed and the listener is notified. The method then returns
                    // before any stock check.
                    if (TextUtils.isEmpty(etNum.getText().toString())) {
                        etNum.clearFocus();
                        ToastUtil.getInstance().showToast(mContext, "\u6570\u91cf\u4e0d\u80fd\u4e3a\u7a7a");
                        data.setNum("0");
                        helper.setText(R.id.et_goods_num, "0");
                        etNum.setSelection(etNum.getText().length());
                        helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce_gray);
                        if (mOnGoodsMoneyListener != null) {
                            mOnGoodsMoneyListener.onCallBack(helper.getAdapterPosition());
                        }
                        return;
                    } else {
                        etNum.clearFocus();
                    }

                    try {
                        number = Integer.parseInt(etNum.getText().toString());
                    } catch (NumberFormatException e) {
                        etNum.setSelection(etNum.getText().length());
                    }

                    // Both remaining quantities are read fresh from the model at commit time, not
                    // at bind time.
                    int shopRemain = data.getShopRemainQuantity();
                    int goodsRemain = data.getGoodsRemainQuantity();

                    // Clamp the entered quantity to whichever remaining stock is smaller
                    if (number > shopRemain || number > goodsRemain) {
                        // When goods stock is the tighter bound, the toast reports the shop's
                        // purchases only if the shop has bought before and those purchases plus
                        // the entry exceed the shop limit. Otherwise it reports goods remaining.
                        // Example: shopRemain 5, goodsRemain 3, entry 4 gives a value capped to 3.
                        if (goodsRemain <= shopRemain) {
                            String unit = data.getUnit();
                            if (data.getShopBuyQuantity() > 0) {
                                if (data.getShopBuyQuantity() + number > data.getShopLimitNumber()) {
                                    ToastUtil.getInstance().showToast(mContext, mContext.getString(R.string.order_remain_shop_num, data.getSerialNumber(), number, unit,
                                            data.getShopBuyQuantity(), unit, goodsRemain, unit), true);
                                } else {
                                    ToastUtil.getInstance().showToast(mContext, mContext.getString(R.string.order_remain_goods, data.getSerialNumber(), goodsRemain, unit), true);
                                }
                            } else {
                                ToastUtil.getInstance().showToast(mContext, mContext.getString(R.string.order_remain_goods, data.getSerialNumber(), goodsRemain, unit), true);
                            }
                            number = goodsRemain;
                        } else {
                            String unit = data.getUnit();
                            if (data.getShopBuyQuantity() != 0) {
                                ToastUtil.getInstance().showToast(mContext, mContext.getString(R.string.order_remain_shop_num, data.getSerialNumber(), number, unit,
                                        data.getShopBuyQuantity(), unit, data.getShopLimitNumber(), unit), true);
                            } else {
                                ToastUtil.getInstance().showToast(mContext, mContext.getString(R.string.order_remain_shop, data.getSerialNumber(), number, unit, data.getShopLimitNumber(), unit), true);
                            }
                            number = shopRemain;
                        }

                    }
                    // The capped value goes to both the view and the model, so a later rebind
                    // shows the same quantity.
                    helper.setText(R.id.et_goods_num, "" + number);
                    data.setNum("" + number);
                    etNum.setSelection(etNum.getText().length());
                    reduceImage(helper);
                    if (mOnGoodsMoneyListener != null) {
                        mOnGoodsMoneyListener.onCallBack(helper.getAdapterPosition());
                    }

                }
            }
        });

        // Registered again on each bind. Hiding the keyboard only clears focus, and only from a
        // field that is non-empty and focused; the commit itself happens in the focus listener
        // above.
        SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                if (!TextUtils.isEmpty(etNum.getText().toString())) {
                    if (!etNum.isFocused()) {
                        return;
                    } else {
                        etNum.clearFocus();
                    }
                }
            }
        });


    }

    /**
     * This field is shared by every row. The focus handler writes it and reduceImage reads it
     * right after, so both must run in the same commit.
     */
    int number;

    /**
     * Reads the shared number field rather than the row's model, so it reflects the value the
     * focus handler just wrote. Zero or less gets the gray icon.
     */
    private void reduceImage(BaseViewHolder helper) {
        if (number > 0) {
            helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce);
        } else {
            helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce_gray);
        }
    }

    public void setOnGoodsMoneyListener(onGoodsMoneyListener listener) {
        this.mOnGoodsMoneyListener = listener;
    }

    public interface onGoodsMoneyListener {
        void onCallBack(int position);
    }

}
