/*
 * Lists message rows, showing each title and creation date and tinting the title text by the
 * message's read flag.
 */
package com.jaltazo.activity.ui.index.adatper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.MessageVo;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageVo.RowsBean, BaseViewHolder> {
    /**
     * This field hides BaseQuickAdapter's own mContext, so convert uses the context passed to the
     * constructor rather than the inherited one.
     */
    private Context mContext;
    private List<MessageVo.RowsBean> list;

    public MessageAdapter(int layoutResId, @Nullable List<MessageVo.RowsBean> data, Context context) {
        super(layoutResId, data);
        list = data;
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageVo.RowsBean item) {
        TextView textView = helper.getView(R.id.tv_content);
        // A readFlag of 0 selects textGray and any other value text_gray; both branches set a
        // colour, so a recycled row never keeps the previous message's tint.
        if (item.getReadFlag() == 0) {
            textView.setTextColor(mContext.getResources().getColor(R.color.textGray));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }

        helper.setText(R.id.tv_content, item.getTitle())
                .setText(R.id.tv_time, item.getCreateDate());
    }
}
