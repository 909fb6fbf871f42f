/*
 * Lists specification options and puts a check icon at the end of the text of the option equal to
 * the specification given at construction. The selection is a private field set only by the
 * constructor, so a different selection needs a new adapter.
 */
package com.jaltazo.activity.ui.index.adatper;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.SpecificationsVo;

import java.util.List;

public class SpecificationAdapter extends BaseQuickAdapter<SpecificationsVo, BaseViewHolder> {
    private String selectedSpecification;

    public SpecificationAdapter(int layoutResId, @Nullable List<SpecificationsVo> data, String specification) {
        super(layoutResId, data);
        selectedSpecification = specification;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecificationsVo item) {
        helper.setText(R.id.tv, TextUtils.isEmpty(item.getText()) ? "" : item.getText());
        TextView textView = helper.getView(R.id.tv);
        Drawable checkMark = mContext.getResources().getDrawable(R.mipmap.ic_ok);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set from its
        // minimum size first; without bounds the icon would not appear.
        checkMark.setBounds(0, 0, checkMark.getMinimumWidth(), checkMark.getMinimumHeight());
        // Both non-matching branches clear the drawables so a recycled row never keeps an old
        // check mark; a null or empty selection marks nothing, and matching is exact and
        // case-sensitive, so "A4" does not mark "a4".
        if (!TextUtils.isEmpty(selectedSpecification)) {
            if (selectedSpecification.equals(item.getText())) {
                textView.setCompoundDrawables(null, null, checkMark, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }
}
