/*
 * Shows an activity's explanation as HTML in a WebView, titled from the intent. initWidget asks
 * the hosting activity for the content of the intent's activityTypeCode, and setContent rewrites
 * the returned HTML so image sources point at the stored image host before loading it.
 */
package com.jaltazo.activity.ui.mall.view;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.bean.ExplainVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.ExplainActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

public class ExplainView extends ViewDelegate {
    TextView tvContent;
    ExplainActivity instance;
    String token;
    String code;
    String title;
    WebView webView;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        PreferencesHelper helper = PreferencesHelper.getInstance().init(getActivity());
        token = helper.getValue("token");
        code = getActivity().getIntent().getStringExtra("activityTypeCode");
        title = getActivity().getIntent().getStringExtra("title");

    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(title);
        tvContent = get(R.id.tv_content);
        webView = get(R.id.wv_content);
        WebSettings settings = webView.getSettings();
        webView.setWebChromeClient(new WebChromeClient());
        // A default WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // setMixedContentMode exists only from API 21; compatibility mode lets some insecure
        // resources load on a secure page.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        instance.getActivityInfo(code, token);
    }

    public void setContent(ExplainVo obj) {
        String imageHead = PreferencesHelper.getInstance().init(getActivity()).getValue("image_head");
        // Removes every "/mms-web-pcr", prefixes each image source with image_head and adds a line
        // break after each </li>, so an image source of "/mms-web-pcr/a.png" becomes the
        // image_head value followed by "/a.png".
        String str = obj.getActivityContent().replace("/mms-web-pcr", "").replace("<img src=\"", "<img src=\"" + imageHead).replace("</li>", "</li>\n");
        // With a null base URL, relative paths are not resolved against the server, which is why
        // the image sources are made absolute first.
        webView.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_info;
    }
}
