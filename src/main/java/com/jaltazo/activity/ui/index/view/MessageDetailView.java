/*
 * Shows one message passed in the "message" intent extra, with its title, creation date and
 * content, the content rendered as HTML. It also marks the message read through the activity's
 * messageRead call, using the "id" extra and the saved token.
 */
package com.jaltazo.activity.ui.index.view;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.bean.MessageVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.index.MessageDetailActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

public class MessageDetailView extends ViewDelegate {

    TextView tvTitle,tvTime,tvContent,tvCompany;
    MessageDetailActivity instance;
    String id,token;
    MessageVo.RowsBean message;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        id = getActivity().getIntent().getStringExtra("id");
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        token = preferencesHelper.getValue("token");
        message = (MessageVo.RowsBean) getActivity().getIntent().getSerializableExtra("message");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.message_detail);
        tvTitle = get(R.id.tv_title);
        tvTime = get(R.id.tv_time);
        tvContent = get(R.id.tv_content);
        tvCompany = get(R.id.tv_company);
        // The message is marked read as soon as the screen is built. The id comes from the
        // separate "id" extra, not from the message object.
        instance.messageRead(id,token);
        tvTitle.setText(TextUtils.isEmpty(message.getTitle())?"":message.getTitle());
        tvTime.setText(TextUtils.isEmpty(message.getCreateDate())?"":message.getCreateDate());
        // Content is parsed as HTML, so tags become formatting rather than visible text. Null or
        // empty content gives empty text.
        tvContent.setText(Html.fromHtml(TextUtils.isEmpty(message.getContent()) ? "" : message.getContent()));
    }
}
