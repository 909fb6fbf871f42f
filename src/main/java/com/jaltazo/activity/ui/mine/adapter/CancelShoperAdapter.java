/*
 * Binds each ShoperVo to one list row by writing its account into tv_account, using the row layout
 * whose id the caller passes to the constructor.
 */
package com.jaltazo.activity.ui.mine.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ShoperVo;

import java.util.List;

public class CancelShoperAdapter extends BaseQuickAdapter<ShoperVo, BaseViewHolder> {

    public CancelShoperAdapter(int layoutResId, @Nullable List<ShoperVo> data) {
        super(layoutResId, data);
    }

    /**
     * A null or empty account is written as an empty string, so a recycled row never keeps the
     * account of the row it showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, ShoperVo item) {
        /**
         * tv_account  账号
         */
        helper.setText(R.id.tv_account, TextUtils.isEmpty(item.getAccount()) ? "" : item.getAccount());
    }
}
