/*
 * Drives the recharge screen once with the demo login and once with a stale token. The first test
 * waits for both the offer grid and the 500.0 balance. It then checks that a tapped offer replaces
 * a typed amount and that the copy row puts the shop link on the clipboard. The second shows that
 * a rejected token clears every setting and sends the user home.
 */
package com.bririlin.jintian.driver;

import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static com.bririlin.jintian.driver.WarehouseAddressTest.clipboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeMoneyTest extends AppTest {

    @Test
    public void showsOffersAndBalanceTakesATappedOfferAndCopiesTheTaobaoLink() {
        loginAsDemo();
        long threads = volleyThreads();
        RechargeMoneyActivity activity = Robolectric.buildActivity(RechargeMoneyActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.GridView);
        // Waits for both the grid and the balance, since the checks below use each of them.
        await(() -> grid.getAdapter() != null && text(activity, R.id.tv_balance).equals("500.0"));
        assertEquals(4, grid.getAdapter().getCount());
        Map<?, ?> offer = (Map<?, ?>) grid.getAdapter().getItem(1);
        assertEquals("1000元", offer.get("ItemChargeMoney"));
        assertEquals("贈50元", offer.get("ItemGiveMoney"));

        type(activity, R.id.et_money, "50");
        assertEquals("¥50元", text(activity, R.id.tv_recharge_money));
        // Offer 1 is the 1000元 offer read above, so the amount shown changes from the typed 50 to
        // 1000.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("¥1000元", text(activity, R.id.tv_recharge_money));

        activity.findViewById(R.id.LinearLayout_copy_taobo_codes).performClick();
        assertEquals("已複製", awaitToast());
        assertEquals("https://item.taobao.com/item.htm?id=640670073587", clipboard(activity));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void aTokenTheServerRejectsIsClearedAndHomeOpensAgain() {
        settings().edit().putString("token", "stale").commit();
        RechargeMoneyActivity activity = Robolectric.buildActivity(RechargeMoneyActivity.class).setup().get();
        assertEquals("登錄狀態失效，請重新登錄", awaitToast());
        // Not only the token but every stored setting is gone.
        assertTrue(settings().getAll().isEmpty());
        assertEquals(BottomNavigationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
