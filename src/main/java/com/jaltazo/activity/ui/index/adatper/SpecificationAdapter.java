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
    /**
     * The selected specification. When it is null or empty, no row shows the check mark.
     */
    private String sp;

    public SpecificationAdapter(int layoutResId, @Nullable List<SpecificationsVo> data, String specification) {
        super(layoutResId, data);
        sp = specification;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecificationsVo item) {
        helper.setText(R.id.tv, TextUtils.isEmpty(item.getText()) ? "" : item.getText());
        TextView textView = helper.getView(R.id.tv);
        Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.ic_ok);
        // setCompoundDrawables draws nothing unless the drawable's bounds are set.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        if (!TextUtils.isEmpty(sp)) {
            // Matching is exact text equality. Every other row clears the drawable, so reused rows
            // lose an old mark.
            if (sp.equals(item.getText())) {
                textView.setCompoundDrawables(null, null, nav_up, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }
}
