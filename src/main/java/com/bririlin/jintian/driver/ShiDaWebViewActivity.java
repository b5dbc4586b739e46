/*
 * Shows one of several server pages in an in-app WebView, picked by the "webViewType" extra.
 * onCreate maps that key to a title and a URL under ApiUtils.getHost(), hides the action bar, sets
 * up the WebView and loads the URL if one was chosen. Links keep opening inside the same view, and
 * onKeyDown makes the back key walk that page history before closing.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bririlin.jintian.utils.ApiUtils;

@ContentView(R.layout.activity_shida_news_webview)
public class ShiDaWebViewActivity extends BaseActivity {
    @ViewInject(R.id.wv_webview)
    private WebView mWebView;

    /**
     * Stays empty when the type matches no case, which skips loading at the end of onCreate.
     */
    String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        this.setBackButtonVISIBLE();

        //接收来自上个页面传递过来的对象
        Intent intent = getIntent();
        String webViewTypeData = intent.getStringExtra("webViewType");
        // The extra must be present, since a switch on a null String throws NullPointerException.
        // An unknown value matches no case and leaves a blank page with no title set here.
        switch (webViewTypeData) {
            case "news":
                this.setTopTitle("詳情");
                url = ApiUtils.getHost() + "/app/NewsManage/getNewsDetail";
                break;
            // This and each later case hit the same webviewTab endpoint and differ only in title
            // and tabIndex.
            case "question":
                this.setTopTitle("常見問題");
                url = ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=2";
                break;
            case "money":
                this.setTopTitle("收費介紹");
                url = ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=3";
                break;
            case "teach":
                this.setTopTitle("新手入門");
                url = ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=4";
                break;
            case "huodong":
                this.setTopTitle("活動頁面");
                url = ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=10";
                break;
            case "tiaokuanxieyi":
                this.setTopTitle("服務協議");
                url = ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=9";
                break;
            case "aboutUs":
                this.setTopTitle("公司介紹");
                url = ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=1";
                break;
            case "provision":
                this.setTopTitle("條款細則");
                url = ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=8";
                break;
            case "lianxikefu":
                this.setTopTitle("聯繫客服");
                url = ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=11";
                break;
            case "share":
                this.setTopTitle("分享與賺錢");
                url = ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=14";
                break;
            case "taobao":
                this.setTopTitle("海星物流淘寶店");
                url = ApiUtils.getHost() + "/app/UserCenter/webviewTab?tabIndex=15";
                break;
        }


        //影藏action bar
        ActionBar actionbar = getSupportActionBar();
        // getSupportActionBar returns null when the activity has no support action bar, hence the
        // check.
        if (actionbar != null) {
            actionbar.hide();
        }
        mWebView.setWebViewClient(new WebViewClient(){
            // Returning false lets the WebView itself load any clicked link, so navigation stays
            // in this screen and builds the history that onKeyDown walks. The url parameter here
            // hides the field of the same name.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回false，由WebView自行加载链接
                return false;
            }
        });


        WebSettings webSettings = mWebView.getSettings();

        // JavaScript is on, and scripts may open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置可以支持缩放
        webSettings.setSupportZoom(true);

        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Shows on-screen zoom buttons alongside the zoom support turned on above.
        webSettings.setDisplayZoomControls(true);

        // 设置默认字号大小
        int fontSize = 16;
        // Applies only to text whose size the page does not set itself.
        webSettings.setDefaultFontSize(fontSize);

        if (!url.equals("")) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; with none left it closes the activity.
        // Both branches return true to consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            finish();
            return true;
        }
        // Other keys are reported as unhandled without calling the superclass method.
        return false;
    }

}
