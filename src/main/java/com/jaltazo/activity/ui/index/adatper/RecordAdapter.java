/*
 * Shows one monthly summary row per RecordVo: month, total and normal counts as plain text, and
 * the error count coloured ahead of a fixed suffix. Missing strings show as empty, except the
 * error count, which falls back to "0".
 */
package com.jaltazo.activity.ui.index.adatper;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.RecordVo;

import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<RecordVo, BaseViewHolder> {
    public RecordAdapter(int layoutResId, @Nullable List<RecordVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordVo item) {
        helper.setText(R.id.tv_time, TextUtils.isEmpty(item.getYearMonth()) ? "" : item.getYearMonth())
                .setText(R.id.tv_total, TextUtils.isEmpty(item.getTotalNum()) ? "" : item.getTotalNum())
                .setText(R.id.tv_valid, TextUtils.isEmpty(item.getNormalNum()) ? "" : item.getNormalNum());
        TextView tvWrong = helper.getView(R.id.tv_invalid);
        // Defaulting to "0" means a highlighted number always appears, even when no error count is
        // present.
        String errorNum = TextUtils.isEmpty(item.getErrorNum()) ? "0" : item.getErrorNum();
        setErrorNum(errorNum, tvWrong);
    }

    /**
     * Colours only the first s.length() characters, the number itself; for "12" the text becomes
     * "12 条 ）" with characters 0 to 1 in #ff4713 and the suffix in the view's normal colour.
     */
    private void setErrorNum(String s, TextView textView) {
        SpannableString str = new SpannableString(s + " 条 ）");
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4713")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(str);
    }
}
