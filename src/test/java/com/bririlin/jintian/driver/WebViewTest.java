/*
 * Checks that ShiDaWebViewActivity, selected by its webViewType extra, shows the matching title
 * and loads the API host joined with the page path into its WebView. The URL is read through
 * Robolectric's shadow as the last loaded URL. ShiDaProhibitWebViewActivity is checked the same
 * way with no extra at all. A type that is missing from the table must leave the title empty and
 * load nothing.
 */
package com.bririlin.jintian.driver;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bririlin.jintian.utils.ApiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends AppTest {

    // webViewType, title shown, page path
    private static final String[][] PAGES = {
            {"news", "詳情", "/app/NewsManage/getNewsDetail"},
            {"question", "常見問題", "/app/UserCenter/webviewTab?tabIndex=2"},
            {"money", "收費介紹", "/app/UserCenter/webviewTab?tabIndex=3"},
            {"teach", "新手入門", "/app/UserCenter/webviewTab?tabIndex=4"},
            {"huodong", "活動頁面", "/app/UserCenter/webviewTab?tabIndex=10"},
            {"tiaokuanxieyi", "服務協議", "/app/UserCenter/webviewTab?tabIndex=9"},
            {"aboutUs", "公司介紹", "/app/UserCenter/webviewTab?tabIndex=1"},
            {"provision", "條款細則", "/app/UserCenter/webviewTab?tabIndex=8"},
            {"lianxikefu", "聯繫客服", "/app/UserCenter/webviewTab?tabIndex=11"},
            {"share", "分享與賺錢", "/app/UserCenter/webviewTab?tabIndex=14"},
            {"taobao", "海星物流淘寶店", "/app/UserCenter/webviewTab?tabIndex=15"}};

    @Test
    public void eachWebPageShowsItsTitleAndLoadsItsPage() {
        for (String[] page : PAGES) {
            // Each row builds a fresh activity from an intent that carries only the type extra.
            Intent intent = new Intent(ApplicationControl.getInstance(), ShiDaWebViewActivity.class).putExtra("webViewType", page[0]);
            checkPage(Robolectric.buildActivity(ShiDaWebViewActivity.class, intent).setup().get(), page);
        }
        // This activity gets no extra, so the row's type slot is null, and only its title and path
        // (tabIndex=5) are compared.
        checkPage(Robolectric.buildActivity(ShiDaProhibitWebViewActivity.class).setup().get(),
                new String[]{null, "禁運物品", "/app/UserCenter/webviewTab?tabIndex=5"});
    }

    @Test
    public void anUnknownPageTypeShowsNoTitleAndLoadsNothing() {
        // "weixin" is absent from PAGES, so it tests the fall-through case.
        Intent intent = new Intent(ApplicationControl.getInstance(), ShiDaWebViewActivity.class).putExtra("webViewType", "weixin");
        ShiDaWebViewActivity activity = Robolectric.buildActivity(ShiDaWebViewActivity.class, intent).setup().get();
        assertEquals("", text(activity, R.id.tv_title));
        // A null last URL means loadUrl was never called on the view.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }

    /**
     * Compares the title view with row[1], and the WebView's last URL with the host plus row[2].
     * For "news" that is the host followed by /app/NewsManage/getNewsDetail, with no query string.
     */
    private static void checkPage(Activity activity, String[] page) {
        assertEquals(page[1], text(activity, R.id.tv_title));
        assertEquals(ApiUtils.getHost() + page[2], shadowOf((WebView) activity.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }
}
