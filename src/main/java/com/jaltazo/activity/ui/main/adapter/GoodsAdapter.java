/*
 * Binds shopping-cart rows: name, formatted promotion price, quantity, shop limit, an image and a
 * checkbox that mirrors CartVo.isCheck. A quantity change can come from the add button, the reduce
 * button or typed text when the keyboard hides. Each one goes through modifyQuantity, which sends
 * the new value to the server. On success it writes the value to the field, the CartVo and the
 * reduce icon; on error it puts back the quantity passed in as tempNum. Every checkbox change and
 * every request outcome calls onGoodsItemClickListener.onCallBack. The reduce icon is gray at
 * quantity 1 or less and active above that.
 */
package com.jaltazo.activity.ui.main.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.R;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.LoadingUtil;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.SoftKeyBoardListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<CartVo, BaseViewHolder> {
    public GoodsAdapter(int layoutResId, @Nullable List<CartVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartVo item) {
        DecimalFormat df = new DecimalFormat("####0.00");
        // For example, "12.5" becomes "12.50".
        String price = df.format(Double.parseDouble(item.getPromotionPrice()));
        helper.setText(R.id.tv_goods_name, item.getTyreName())
                .setText(R.id.tv_title, "活动价：¥" + (TextUtils.isEmpty(price) ? "0.00" : price))
                .setText(R.id.tv_num, item.getQuantity() + "")
                .setText(R.id.tv_limit, "限购" + item.getShopRemainQuantity() + item.getUnit())
                .addOnClickListener(R.id.iv_check)
                .addOnClickListener(R.id.iv_reduce)
                .addOnClickListener(R.id.iv_add);
        // The image address is the stored "image_head" prefix joined directly to the item's path,
        // with no separator added.
        String imgPath = PreferencesHelper.getInstance().init(mContext).getValue("image_head");
        GlideUtil.getInstance().showImage(mContext, imgPath + item.getFirstSmallImgPath(), helper.getView(R.id.iv));
        CheckBox goods = helper.getView(R.id.iv_check);
        TextView textView = helper.getView(R.id.tv_click);
        // The model is set to the opposite of the current box state before the box flips. It
        // therefore already holds the new state when the checked-change listener below runs.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setCheck(!goods.isChecked());
                goods.setChecked(!goods.isChecked());
                onGoodsItemClickListener.onCallBack();
            }
        });
        // Detach the listener while restoring state so recycled views don't fire callbacks
        goods.setOnCheckedChangeListener(null);
        goods.setChecked(item.isCheck());
        goods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setCheck(isChecked);
                onGoodsItemClickListener.onCallBack();
            }
        });
        ImageView iv_add = helper.getView(R.id.iv_add);
        final ImageView iv_reduce = helper.getView(R.id.iv_reduce);
        final EditText etNum = helper.getView(R.id.tv_num);

        // Captured at bind time as the add button's upper limit. Example: with max 3 and the field
        // showing 3, a tap gives 4 > 3, so a toast appears and no request is sent.
        final int max = item.getShopRemainQuantity();

        // Acts only when the quantity field is focused and non-empty. Non-numeric text is reset to
        // the stored quantity, zero is rejected with a toast, and any other value is sent as the
        // raw field text. An empty field gets a toast and is restored to the stored quantity.
        SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                LogUtil.i("keykeykey", "keyBoardHide");
                if (!TextUtils.isEmpty(etNum.getText().toString())) {
                    if (!etNum.isFocused()) {
                        return;
                    } else {
                        etNum.clearFocus();
                    }
                    try {
                        number = Integer.parseInt(etNum.getText().toString());
                    } catch (NumberFormatException e) {
                        etNum.setText("" + item.getQuantity());
                        etNum.setSelection(etNum.getText().length());
                    }

                    if (number == 0) {
                        ToastUtil.getInstance().showToast(mContext, "数量至少为1");
                        etNum.setText("" + item.getQuantity());
                        etNum.setSelection(etNum.getText().length());
                        return;
                    }
                    if (number > 1) {
                        helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce);
                    } else {
                        helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce_gray);
                    }
                    modifyQuantity(item.getShoppingCatId(), etNum.getText().toString(), etNum, item.getQuantity(), item, helper);
                } else {
                    ToastUtil.getInstance().showToast(mContext, "数量不能为空");
                    etNum.setText("" + item.getQuantity());
                }
            }
        });
        // Sets the initial reduce icon from the bound quantity text; for example, "1" gives gray
        // and "2" gives active.
        number = Integer.parseInt(etNum.getText().toString());
        if (number > 1) {
            helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce);
        } else {
            helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce_gray);
        }
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0. The request is sent only when the incremented value
                // is above 1, so "2" with max 5 sends "3", while an empty field reaching 1 sends
                // nothing.
                int number = TextUtils.isEmpty(etNum.getText().toString()) ? 0 : Integer.parseInt(etNum.getText().toString());
                number++;
                if (number > max) {
                    ToastUtil.getInstance().showToast(mContext, "该商品限购" + max + item.getUnit());
                    return;
                }
                if (number > 1) {
                    modifyQuantity(item.getShoppingCatId(), number + "", etNum, item.getQuantity()
                            , item, helper);
                }

            }
        });
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = TextUtils.isEmpty(etNum.getText().toString()) ? 0 : Integer.parseInt(etNum.getText().toString());
                // A quantity of 1 or less is never sent. The icon is grayed and the field is
                // rewritten with the value read.
                if (number > 1) {
                    modifyQuantity(item.getShoppingCatId(), (number - 1) + "", etNum, item.getQuantity(), item, helper);
                } else {
                    helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce_gray);
                    helper.setText(R.id.tv_num, number + "");
                }


            }
        });


    }

    /**
     * Here number is the new quantity as text and tempNum is the last confirmed quantity used for
     * rollback. The request runs on the io scheduler and its result is handled on the main thread.
     * A loading dialog opens on subscribe and closes on either outcome.
     */
    private void modifyQuantity(String shoppingCatId, String number, EditText edittext, int tempNum, CartVo item, BaseViewHolder helper) {
        String token = PreferencesHelper.getInstance().init(mContext).getValue("token");
        new ComposeEntityData<Object>().apply(ApiClient.getInstance().getApiService().modifyQuantity(shoppingCatId, token, number))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        LoadingUtil.getInstance().showLoadingDialog(mContext);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        LoadingUtil.getInstance().closeLoadingDialog();
                        // Compared as text, so only exactly "1" grays the reduce icon.
                        if (number.equals("1")) {
                            helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce_gray);
                        } else {
                            helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce);
                        }
                        edittext.setText(number);
                        edittext.setSelection(edittext.getText().length());
                        // The model changes only on success, so later restores and rollbacks use
                        // the last value the server accepted.
                        item.setQuantity(Integer.parseInt(number));
                        if (onGoodsItemClickListener != null) {
                            onGoodsItemClickListener.onCallBack();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingUtil.getInstance().closeLoadingDialog();
                        // Restore the previous quantity when the update fails
                        if (tempNum == 1) {
                            helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce_gray);
                        } else {
                            helper.setImageResource(R.id.iv_reduce, R.mipmap.ic_reduce);
                        }
                        edittext.setText(tempNum + "");
                        edittext.setSelection(edittext.getText().length());
                        if (onGoodsItemClickListener != null) {
                            onGoodsItemClickListener.onCallBack();
                        }
                    }
                });
    }

    /**
     * Shared by every row and overwritten on each bind and each keyboard-hide commit. It holds the
     * last parsed quantity, not a per-row value.
     */
    int number;
    BaseViewHolder helper;

    public interface onGoodsItemClickListener {
        void onCallBack();
    }

    /**
     * The checkbox and tv_click handlers call this without a null check, so it has to be set
     * before a user toggles a row.
     */
    GoodsAdapter.onGoodsItemClickListener onGoodsItemClickListener;

    public void setOnGoodsItemClickListener(GoodsAdapter.onGoodsItemClickListener listener) {
        this.onGoodsItemClickListener = listener;
    }
}
