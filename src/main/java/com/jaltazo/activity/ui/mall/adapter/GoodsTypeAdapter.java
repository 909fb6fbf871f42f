/*
 * Lists category names as selectable tabs: the row at selectPos shows white text on orange, and
 * every other row shows gray text on white.
 */
package com.jaltazo.activity.ui.mall.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;

import java.util.List;

public class GoodsTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted until setSelectPos changes it.
     */
    private int selectPos = 0;

    public GoodsTypeAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);

        if (helper.getAdapterPosition() == selectPos) {
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.colorWhite))
                    .setBackgroundColor(R.id.tv_name,mContext.getResources().getColor(R.color.orange));

        } else {

            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.textGray))
                    .setBackgroundColor(R.id.tv_name,mContext.getResources().getColor(R.color.colorWhite));
        }
    }
    /**
     * Only stores the index; the highlight is drawn in convert, so the caller must notify the
     * adapter for the rows to redraw.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }
}
