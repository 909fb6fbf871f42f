/*
 * Binds activity-type names as a single-select list. The row whose adapter position equals
 * selectPos gets white text on orange, and every other row gets gray text on white. selectPos
 * starts at -1, so no row is highlighted at first. setSelectPos only stores the value, so the
 * highlight moves only when rows are bound again.
 */
package com.jaltazo.activity.ui.main.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ActivityTypesVo;

import java.util.List;

public class ActivityTypeAdapter extends BaseQuickAdapter<ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean, BaseViewHolder> {
    public ActivityTypeAdapter(int layoutResId, @Nullable List<ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean item) {

        helper.setText(R.id.tv, TextUtils.isEmpty(item.getActivityName()) ? "" : item.getActivityName());

        if (helper.getAdapterPosition() == selectPos) {
            helper.setTextColor(R.id.tv, mContext.getResources().getColor(R.color.colorWhite))
                    .setBackgroundColor(R.id.tv, mContext.getResources().getColor(R.color.orange));
        } else {
            helper.setTextColor(R.id.tv, mContext.getResources().getColor(R.color.textGray))
                    .setBackgroundColor(R.id.tv, mContext.getResources().getColor(R.color.colorWhite));
        }
    }

    private int selectPos = -1;

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }
}
