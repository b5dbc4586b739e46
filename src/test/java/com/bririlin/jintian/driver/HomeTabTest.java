/*
 * Checks the home tab of the main screen against the test backend. The news title and the first
 * banner slide load from the backend. Each of the nine grid entries opens its screen, web-view
 * entries get a webViewType, and the register entry gets the seven express companies. Further
 * tests reopen home, by tab and by back, and check the company list is not handed over twice. They
 * also cover a home with no backend, and destroying the screen before answers land. ENTRIES drives
 * the grid checks.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends AppTest {

    /**
     * Each row gives the grid text, the screen a tap should start and its webViewType extra, with
     * null for screens that are not web views; the order is the grid's order.
     */
    private static final Object[][] ENTRIES = {
            {"登記貨物", ShiDaRegisterActivity.class, null}, {"貨物列表", ShiDaGoodsListActivity.class, null},
            {"倉庫地址", WarehouseAddressActivity.class, null}, {"認領包裹", ShiDaClaimActivity.class, null},
            {"運費計算", ComputeMoneyActivity.class, null}, {"在線充值", RechargeMoneyActivity.class, null},
            {"新手入門", ShiDaWebViewActivity.class, "teach"}, {"收費介紹", ShiDaWebViewActivity.class, "money"},
            {"常見問題", ShiDaWebViewActivity.class, "question"}};

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsNewsBannerAndGridWhoseEntriesOpenTheirScreens() {
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.GridView);
        // Waits until the grid has an adapter, which every test here treats as home being ready.
        await(() -> grid.getAdapter() != null);
        assertEquals("端午節期間倉庫作業時間調整通知", ((TextView) activity.findViewById(R.id.news_title_tv)).getText().toString());

        ImageView slide = (ImageView) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        await(() -> slide.getDrawable() instanceof BitmapDrawable);
        // Reads pixel (1, 1) of the decoded slide, which must have the colour the backend's banner
        // image holds.
        assertEquals(0xFFE53935, ((BitmapDrawable) slide.getDrawable()).getBitmap().getPixel(1, 1));

        assertEquals(ENTRIES.length, grid.getAdapter().getCount());
        for (int i = 0; i < ENTRIES.length; i++) {
            assertEquals(ENTRIES[i][0], ((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"));
            // Takes each started Intent right after its click, so each check sees only the screen
            // its own entry started.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) ENTRIES[i][1]).getName(), next.getComponent().getClassName());
            assertEquals(ENTRIES[i][2], next.getStringExtra("webViewType"));
            // Only the register entry carries the company list, compared in order.
            if (i == 0) {
                assertEquals(Arrays.asList("順豐速運", "中通快遞", "圓通速遞", "韻達快遞", "申通快遞", "京東物流", "郵政EMS"),
                        next.getSerializableExtra("ExpressCompanyList"));
            }
        }
        activity.findViewById(R.id.news_detail).performClick();
        assertEquals("news", shadowOf(activity).getNextStartedActivity().getStringExtra("webViewType"));
    }

    @Test
    public void comingBackToHomeHandsRegisterEachCompanyOnce() {
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        await(() -> ((GridView) activity.findViewById(R.id.GridView)).getAdapter() != null);
        activity.findViewById(R.id.navigation_notifications).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.navigation_home).performClick();
        // Seven, as in the first test; the tab round trip must not leave home handing over the
        // companies twice.
        assertEquals(7, ((List<?>) openRegister(activity).getSerializableExtra("ExpressCompanyList")).size());
    }

    @Test
    public void withoutTheBackendHomeSaysSoAndRegisterGetsNoCompanies() {
        server.stop();
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        // Home's first load fails with the network toast, and the title keeps its default text.
        assertEquals("請求失敗，網絡超時", awaitToast());
        assertEquals("公告", ((TextView) activity.findViewById(R.id.news_title_tv)).getText().toString());
        // An empty list, not a missing extra: a null extra would fail this equality.
        assertEquals(List.of(), openRegister(activity).getSerializableExtra("ExpressCompanyList"));
    }

    @Test
    public void backToTheSameHomeHandsRegisterEachCompanyOnce() {
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        await(() -> ((GridView) activity.findViewById(R.id.GridView)).getAdapter() != null);
        activity.findViewById(R.id.navigation_notifications).performClick();
        ShadowLooper.idleMainLooper();
        // Goes back instead of tapping the home tab, so the home that shows is the same one as
        // before.
        activity.onBackPressed();
        assertEquals(7, ((List<?>) openRegister(activity).getSerializableExtra("ExpressCompanyList")).size());
    }

    @Test
    public void closingTheAppBeforeHomeIsAnsweredDoesNotCrash() throws Exception {
        // Every call gets an empty JSON object 300 ms late, so the answers come after the screen
        // below is destroyed.
        answerEveryCallWith("{}");
        Robolectric.buildActivity(BottomNavigationActivity.class).setup().pause().stop().destroy();
        // Idles past the 300 ms delay so the late answers land after destruction; the test passes
        // if nothing throws.
        idleFor(600);
    }

    private static Intent openRegister(BottomNavigationActivity activity) {
        // Lets a pending tab switch or back navigation finish before the grid is looked up.
        ShadowLooper.idleMainLooper();
        GridView grid = activity.findViewById(R.id.GridView);
        await(() -> grid.getAdapter() != null);
        // Checks the full grid is there, so position 0 is the register entry, as in ENTRIES.
        assertEquals(ENTRIES.length, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }
}
