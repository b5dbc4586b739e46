/*
 * Covers the demo account's full parcel list of six parcels, of which only the one registered but
 * not yet in the warehouse offers delete. Deleting asks for confirmation, then shows a toast. Two
 * screens on the same data show that a second delete of one parcel is refused and keeps its row.
 * The last test adds parcels through the backend so the list needs a second page. It then checks
 * that a failed load-more is retried for the same page.
 */
package com.bririlin.jintian.driver;

import android.app.AlertDialog;
import android.view.View;

import com.bririlin.jintian.ui.widget.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class GoodsAllListTest extends AppTest {

    @Test
    public void deletingAParcelNotYetArrivedRemovesItsRow() {
        loginAsDemo();
        AutoListView list = allList();
        await(() -> rows(list) == 6);
        View row = row(list, 2);
        assertEquals("YD3344556677", text(row, R.id.tv_express_number));
        assertEquals("已登記", text(row, R.id.tv_status));

        // The row goes from the list as soon as the delete succeeds, so what was row 3 moves up to
        // row 2.
        assertEquals("刪除成功", delete(row));
        assertEquals(5, rows(list));
        assertEquals("YT5566778899", text(row(list, 2), R.id.tv_express_number));
    }

    @Test
    public void onlyParcelsNotYetArrivedOfferDeleteAndARefusedDeleteKeepsTheRow() {
        loginAsDemo();
        AutoListView first = allList();
        AutoListView second = allList();
        await(() -> rows(first) == 6 && rows(second) == 6);
        // Every index but 2 is listed, so the one parcel not yet arrived is the only row whose
        // delete button is visible.
        for (int i : new int[] {0, 1, 3, 4, 5}) {
            assertEquals(View.GONE, row(first, i).findViewById(R.id.delete_button).getVisibility());
        }
        assertEquals("刪除成功", delete(row(first, 2)));
        // The second screen still shows the parcel deleted through the first screen, so its delete
        // reaches the backend for a parcel already gone.
        assertEquals("貨物不存在", delete(row(second, 2)));
        assertEquals(6, rows(second));
    }

    @Test
    public void aLoadMoreThatFailsAsksForTheSamePageAgain() throws Exception {
        loginAsDemo();
        // Five more parcels make 6 + 5 = 11, one more than the ten rows the first page brings.
        for (int i = 0; i < 5; i++) {
            post("/app/CargoManage/addItemRegister", "token", settings().getString("token", ""),
                    "express_number", "SF100000000" + i, "express_company", "順豐速運", "item_content", "書",
                    "remarks", "", "operateType", "登记货物");
        }
        long threads = volleyThreads();
        ShiDaGoodsAllListActivity activity = Robolectric.buildActivity(ShiDaGoodsAllListActivity.class).setup().get();
        AutoListView list = activity.findViewById(R.id.list);
        await(() -> rows(list) == 10);
        idleFor(300); // the second page-1 load of the start
        server.stop();
        // With the backend down, this load-more asks for page 2 and fails.
        activity.onLoad();
        assertEquals("請求失敗，網絡超時", awaitToast());
        server.start();
        // Must ask for page 2 again; had the failure moved the page on, page 3 would hold nothing
        // of the 11 and the list would stay at 10.
        activity.onLoad();
        await(() -> rows(list) == 11);
        // Equal counts show that neither the failed load-more nor the retry left an extra request
        // queue running.
        assertEquals(threads, volleyThreads());
    }

    private static AutoListView allList() {
        return Robolectric.buildActivity(ShiDaGoodsAllListActivity.class).setup().get().findViewById(R.id.list);
    }

    /** Taps the row's delete button, confirms, and returns the toast. */
    private static String delete(View row) {
        // The tap opens a confirm dialog, taken as the latest dialog; its positive button sends
        // the delete.
        row.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return awaitToast();
    }
}
