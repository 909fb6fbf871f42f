/*
 * Binds each store's name into a list row and highlights one row, chosen by adapter position. The
 * position starts at -1, so no row is highlighted until selectPosition is called. The matching row
 * gets the selected background with white text, and every other row the unselected background with
 * orange text.
 */
package com.jaltazo.activity.ui.login.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.LoginVo;

import java.util.List;

public class ChouseShopAdapter extends BaseQuickAdapter<LoginVo.ShopListBean, BaseViewHolder> {

    private int position = -1;

    public ChouseShopAdapter(int layoutResId, @Nullable List<LoginVo.ShopListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoginVo.ShopListBean item) {
        helper.setText(R.id.tv_name, item.getShopName());
        if (helper.getAdapterPosition() == position) {
            helper
                    .setBackgroundRes(R.id.tv_name, R.mipmap.bg_shop_select)
                    .setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.colorWhite));
        } else {
            helper
                    .setBackgroundRes(R.id.tv_name, R.mipmap.bg_shop_unselect)
                    .setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.orange));
        }
    }


    public int getPosition() {
        return position;
    }

    /**
     * Only the index is stored. Rows restyle when convert runs again, so the caller must refresh
     * the list after this.
     */
    public void selectPosition(int position) {
        this.position = position;
    }
}
