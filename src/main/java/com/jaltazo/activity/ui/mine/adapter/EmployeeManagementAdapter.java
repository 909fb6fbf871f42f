/*
 * Fills each employee list row with name, position and sex from an EmployeeListVo.RowsBean, and
 * puts a fixed text in place of any missing value.
 */
package com.jaltazo.activity.ui.mine.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.EmployeeListVo;

import java.util.List;

public class EmployeeManagementAdapter extends BaseQuickAdapter<EmployeeListVo.RowsBean, BaseViewHolder> {

    public EmployeeManagementAdapter(int layoutResId, @Nullable List<EmployeeListVo.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmployeeListVo.RowsBean item) {

        // A missing name shows as empty, and a missing position shows "暂无职位" instead of leaving
        // the old text.
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getName()) ? "" : item.getName())
                .setText(R.id.tv_position, TextUtils.isEmpty(item.getPosition()) ? "暂无职位" : item.getPosition());
        // Sex 0 shows "女"; any other value, such as 1 or 2, shows "男".
        if (item.getSex() == 0) {

            helper.setText(R.id.tv_sex, "女");
        } else {
            helper.setText(R.id.tv_sex, "男");

        }

    }
}
