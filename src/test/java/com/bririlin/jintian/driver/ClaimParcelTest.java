/*
 * Logs in as the demo user and claims a parcel number the test backend's warehouse holds. It then
 * checks that the parcel leads the parcel list with its status and weight. A second claim, for a
 * number the warehouse lacks, gets a refusal toast. Each claim goes through its own new claim
 * screen.
 */
package com.bririlin.jintian.driver;

import android.view.View;

import com.bririlin.jintian.ui.widget.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ClaimParcelTest extends AppTest {

    @Test
    public void aParcelTheWarehouseHoldsBecomesTheUsersAndAnUnknownNumberIsRefused() {
        loginAsDemo();
        assertEquals("認領成功", claim("EM9090909090", "茶葉"));

        AutoListView list = Robolectric.buildActivity(ShiDaGoodsListActivity.class).setup().get().findViewById(R.id.list);
        // The demo account's list shows three parcels (as GoodsListTest expects), so the claim
        // makes four, and the claimed one is row 0.
        await(() -> rows(list) == 4);
        View row = row(list, 0);
        assertEquals("EM9090909090", text(row, R.id.tv_express_number));
        assertEquals("已入倉", text(row, R.id.tv_status));
        assertEquals("1.5KG，體積重：1.5KG", text(row, R.id.tv_weight));

        // Claims after the list check, so the refused number cannot add a row to the list read
        // above.
        assertEquals("倉庫沒有該單號的包裹", claim("EM0000000000", "茶葉"));
    }

    /** Claims through a new claim screen (it closes after each answer) and returns the toast. */
    private static String claim(String number, String content) {
        ShiDaClaimActivity claim = Robolectric.buildActivity(ShiDaClaimActivity.class).setup().get();
        type(claim, R.id.et_express_number, number);
        type(claim, R.id.et_item_content, content);
        claim.findViewById(R.id.bt_confirm).performClick();
        return awaitToast();
    }
}
