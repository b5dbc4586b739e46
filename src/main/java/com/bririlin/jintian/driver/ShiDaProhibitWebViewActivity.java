/*
 * Shows the server's prohibited-items page in a WebView, with JavaScript and zoom enabled, under
 * the shared title bar. Links load in the same WebView. The back key walks the WebView history
 * before closing the activity.
 */
package com.bririlin.jintian.driver;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bririlin.jintian.utils.ApiUtils;

/**
 * 禁運物品頁面
 */
@ContentView(R.layout.activity_shida_news_webview)
public class ShiDaProhibitWebViewActivity extends BaseActivity {
    @ViewInject(R.id.wv_webview)
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout named by @ContentView and fills mWebView, so every WebView call below
        // has to come after it.
        ViewUtils.inject(this);

        this.setBackButtonVISIBLE();
        this.setTopTitle("禁運物品");

        // 返回false，由WebView自行加载链接
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        // Wide viewport lets the page's viewport meta tag set its width; SINGLE_COLUMN fits the
        // content to the view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(16);

        mWebView.loadUrl(ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=5");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first, then closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            finish();
            return true;
        }
        // Keys other than back return false without reaching super, so they are reported as
        // unhandled.
        return false;
    }

}
