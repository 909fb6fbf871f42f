/*
 * Shows one of two agreements in a WebView, chosen by the "protocol_type" extra. Type 0 asks the
 * activity to fetch the service agreement, which comes back as HTML through setData; type 1 loads
 * a privacy page bundled in the app's assets. Any other value sets no title and loads nothing.
 */
package com.jaltazo.activity.ui.login.view;

import android.content.Intent;
import android.webkit.WebView;

import com.jaltazo.R;
import com.jaltazo.activity.bean.ProtocolVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.login.ProtocolActivity;

public class ProtocolView extends ViewDelegate {
    WebView wContent;
    private int type = 0;
    ProtocolActivity instance;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        Intent intent = instance.getIntent();
        // With no intent, type keeps its default of 0 and the service agreement is requested.
        if (intent != null) {
            type = intent.getIntExtra("protocol_type", 0);
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        wContent = get(R.id.wv_content);
        wContent.getSettings().setJavaScriptEnabled(true);
        if (type == 0) {
            setTitle("样例科技云服务协议");
            instance.agreement();
        } else if (type == 1) {
            setTitle("隐私政策");
            wContent.loadUrl("file:///android_asset/private_protocol.html");
        }
    }

    public void setData(ProtocolVo vo) {
        if (type == 0) {
            // Applied only for type 0, so content that arrives late cannot replace the privacy
            // page; no base URL is given.
            wContent.loadDataWithBaseURL(null, vo.getContent(), "text/html", "utf-8", null);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_protocol;
    }
}
