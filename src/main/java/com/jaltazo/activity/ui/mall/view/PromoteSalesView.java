/*
 * Shows a promotion page in a WebView, first from the webUrl and title extras of the launching
 * Intent and later, through finishLoad, from a PromoteSalesVo's view URL. JavaScript is enabled
 * and a Java object is exposed to the page as jsCallObj. After each page finishes loading, a
 * script is injected that sends each image's click to that object with the image's src.
 */
package com.jaltazo.activity.ui.mall.view;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.bean.PromoteSalesVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.PromoteSalesActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

public class PromoteSalesView extends ViewDelegate {

    String code;
    WebView wContent;
    /**
     * url comes from the webUrl extra and name from the title extra; token is read from
     * preferences.
     */
    String url, id, token;
    String name;
    TextView tv;
    RelativeLayout ll;

    PromoteSalesActivity instance;


    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        url = getActivity().getIntent().getStringExtra("webUrl");
        name = getActivity().getIntent().getStringExtra("title");
        PreferencesHelper helper = PreferencesHelper.getInstance().init(getActivity());
        token = helper.getValue("token");
    }


    @Override
    public void initWidget() {
        super.initWidget();
        ll = get(R.id.ll);
        tv = get(R.id.tv);
        wContent = get(R.id.wv_content);
        wContent.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = wContent.getSettings();
        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode lays the page out at its own width, then zooms out so
        // it fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        setTitle(TextUtils.isEmpty(name) ? "" : name);

        wContent.addJavascriptInterface(new jsCallObj() {
            private long lastClick = 0;

            @JavascriptInterface
            @Override
            public void click(String img) {
                // Clicks within 800 ms of the last accepted one are ignored; an accepted click
                // only records its time.
                if (System.currentTimeMillis() - lastClick > 800) {
                    lastClick = System.currentTimeMillis();
                }

            }
        }, "jsCallObj");
        ll.setOnClickListener(new View.OnClickListener() {
            private long lastClick = 0;

            @Override
            public void onClick(View v) {
                // Same 800 ms throttle for taps on the ll layout; an accepted tap only records its
                // time.
                if (System.currentTimeMillis() - lastClick > 800) {
                    lastClick = System.currentTimeMillis();

                }
            }
        });
        wContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script is injected again after every finished load, because each navigation
                // replaces the document and its handlers.
                addImageClickListener(view);
            }
        });
        wContent.loadUrl(url);
    }

    public void addImageClickListener(WebView webView) {
        // Sets an onclick on each img element present at that moment, calling
        // window.jsCallObj.click with the image src; images added to the page later get no
        // handler.
        webView.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName(\"img\");for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.jsCallObj.click(this.src);}}})()");
    }

    private interface jsCallObj {
        void click(String img);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void finishLoad(PromoteSalesVo vo) {
        // Replaces the stored type code and name and loads the promotion's view URL; the title was
        // set once in initWidget and is not changed here.
        code = vo.getTypeCode();
        name = vo.getName();
        wContent.loadUrl(vo.getPromotionActivityViewUrl());
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_promote_sales;
    }
}
