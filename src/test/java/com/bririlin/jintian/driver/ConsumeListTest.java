/*
 * Checks the balance line on the account tab. Once the masked balance has been replaced, tapping
 * the line starts the movements screen. That screen shows the balance and lists the payment first,
 * then the top-up. The first test also checks that the number of Volley threads is unchanged. The
 * second test checks that a failed refresh of the movements list ends.
 */
package com.bririlin.jintian.driver;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

public class ConsumeListTest extends OrderAppTest {

    @Test
    public void theBalanceLineOpensTheMovementsNewestFirst() {
        loginAsDemo();
        // Counts Volley's network threads first; an equal count at the end shows the screens left
        // no extra request queue running.
        long threads = volleyThreads();
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        main.findViewById(R.id.navigation_notifications).performClick();
        ShadowLooper.idleMainLooper();
        // ¥*** is the masked text shown before the balance arrives, so a change means the account
        // data has loaded.
        await(() -> !text(main, R.id.tv_money).equals("¥***"));
        main.findViewById(R.id.money_layout).performClick();

        ShiDaConsumeListActivity consumes = Robolectric.buildActivity(ShiDaConsumeListActivity.class,
                awaitStarted(main)).setup().get();
        assertEquals("500.0", text(consumes, R.id.tv_money));
        ListView list = consumes.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() > 2);
        // Two data rows plus the list's header and footer make four adapter items.
        assertEquals(2 + 2, list.getAdapter().getCount());
        View payment = row(list, 0);
        assertEquals("集運消費", text(payment, R.id.tv_consume_type));
        assertEquals("訂單 JT202405100001 支付 95.0 元，餘額 500.0 元", text(payment, R.id.tv_consume_detail));
        assertEquals("在線充值", text(row(list, 1), R.id.tv_consume_type));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void aRefreshThatFailsEnds() {
        loginAsDemo();
        server.stop();
        ShiDaConsumeListActivity consumes = Robolectric.buildActivity(ShiDaConsumeListActivity.class).setup().get();
        assertAFailedRefreshEnds(consumes.findViewById(R.id.list));
    }
}
