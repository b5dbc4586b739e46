package com.bririlin.jintian.driver;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bririlin.jintian.utils.ApiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends AppTest {

    // webViewType, title shown, page path, a text of that page
    private static final String[][] PAGES = {
            {"news", "詳情", "/app/NewsManage/getNewsDetail", "端午節期間倉庫作業時間調整通知"},
            {"question", "常見問題", "/app/UserCenter/webviewTab?tabIndex=2", "包裹多久到倉"},
            {"money", "收費介紹", "/app/UserCenter/webviewTab?tabIndex=3", "首重1公斤45元"},
            {"teach", "新手入門", "/app/UserCenter/webviewTab?tabIndex=4", "登記貨物的快遞單號"},
            {"huodong", "活動頁面", "/app/UserCenter/webviewTab?tabIndex=10", "充值500元送20元"},
            {"tiaokuanxieyi", "服務協議", "/app/UserCenter/webviewTab?tabIndex=9", "集運服務協議"},
            {"aboutUs", "公司介紹", "/app/UserCenter/webviewTab?tabIndex=1", "倉庫位於東莞"},
            {"provision", "條款細則", "/app/UserCenter/webviewTab?tabIndex=8", "保管30天"},
            {"lianxikefu", "聯繫客服", "/app/UserCenter/webviewTab?tabIndex=11", "客服電話"},
            {"share", "分享與賺錢", "/app/UserCenter/webviewTab?tabIndex=14", "邀請碼"},
            {"taobao", "海星物流淘寶店", "/app/UserCenter/webviewTab?tabIndex=15", "淘寶訂單號"}};

    @Test
    public void eachWebPageShowsItsTitleAndLoadsAPageTheServerAnswers() throws IOException {
        for (String[] page : PAGES) {
            Intent intent = new Intent(ApplicationControl.getInstance(), ShiDaWebViewActivity.class).putExtra("webViewType", page[0]);
            checkPage(Robolectric.buildActivity(ShiDaWebViewActivity.class, intent).setup().get(), page);
        }
        checkPage(Robolectric.buildActivity(ShiDaProhibitWebViewActivity.class).setup().get(),
                new String[]{null, "禁運物品", "/app/UserCenter/webviewTab?tabIndex=5", "管制刀具"});
    }

    @Test
    public void anUnknownPageTypeShowsNoTitleAndLoadsNothing() {
        Intent intent = new Intent(ApplicationControl.getInstance(), ShiDaWebViewActivity.class).putExtra("webViewType", "weixin");
        ShiDaWebViewActivity activity = Robolectric.buildActivity(ShiDaWebViewActivity.class, intent).setup().get();
        assertEquals("", text(activity, R.id.tv_title));
        assertNull(shadowOf((WebView) activity.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }

    private static void checkPage(Activity activity, String[] page) throws IOException {
        assertEquals(page[1], text(activity, R.id.tv_title));
        String url = shadowOf((WebView) activity.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        assertEquals(ApiUtils.getHost() + page[2], url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page[0] + ": " + body, body.contains(page[3]));
    }
}
