/*
 * Exercises the orders tab of the main screen: its rows, the screens those rows open, and how it
 * copes with failing or stale replies. The first test adds an unpaid order to the demo account. It
 * then follows the shipped order to its parcel list and tracking lines, and the unpaid one to its
 * pay screen, each time building the next screen from the Intent the tab started. The other tests
 * only need the app to survive, so they pass as long as no exception is thrown.
 */
package com.bririlin.jintian.driver;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class OrdersTabTest extends OrderAppTest {

    @Test
    public void ordersShowTheirParcelsAndOpenPaymentOrTracking() throws Exception {
        loginAsDemo();
        addUnpaidOrder("60.0");
        // volleyThreads() is read before any screen opens and compared at the end, so the screens
        // must leave its count unchanged.
        long threads = volleyThreads();
        ListView orders = ordersTab();
        // The adapter holds two orders, the new unpaid one and the demo account's shipped one,
        // plus two more rows; rows 0 and 1 are the orders.
        assertEquals(2 + 2, orders.getAdapter().getCount());
        View unpaid = row(orders, 0);
        View shipped = row(orders, 1);
        assertEquals("待付款", text(unpaid, R.id.flow_number_status_tv));
        assertEquals("已發貨", text(shipped, R.id.flow_number_status_tv));
        assertEquals("訂單編號:JT202405100001", text(shipped, R.id.flow_number_tv));

        shipped.findViewById(R.id.item_linear).performClick();
        ShiDaCargoListItemRegisterActivity parcels = Robolectric.buildActivity(
                ShiDaCargoListItemRegisterActivity.class, awaitStarted(main)).setup().get();
        assertEquals("集運貨物共2件", text(parcels, R.id.tv_title));
        ListView parcelRows = parcels.findViewById(R.id.cargo_goods_list);
        assertEquals("ST1122334455", text(parcelRows.getAdapter().getView(0, null, parcelRows), R.id.tv_express_number));
        assertEquals("JD0099887766", text(parcelRows.getAdapter().getView(1, null, parcelRows), R.id.tv_express_number));

        unpaid.findViewById(R.id.flow_number_layout).performClick();
        ShiDaPayTypeHandleListActivity pay = Robolectric.buildActivity(
                ShiDaPayTypeHandleListActivity.class, awaitStarted(main)).setup().get();
        assertEquals(text(unpaid, R.id.flow_number_tv), text(pay, R.id.tv_flow_number));
        assertEquals("重量:1.8 KG,金額：60.0 RMB", text(pay, R.id.tv_weight_money));

        shipped.findViewById(R.id.flow_number_layout).performClick();
        LogisticsInfoListActivity tracking = Robolectric.buildActivity(
                LogisticsInfoListActivity.class, awaitStarted(main)).setup().get();
        assertEquals("物流信息:JT202405100001", text(tracking, R.id.tv_title));
        // For a shipped order the tracking screen hides its copy button, unlike the bank screen in
        // PayOrderTest.
        assertFalse(tracking.findViewById(R.id.bt_copy).isShown());
        ListView lines = tracking.findViewById(R.id.lv);
        await(() -> lines.getAdapter() != null);
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals("清關完成，已交派送員派送", text(lines.getAdapter().getView(0, null, lines), R.id.tv_context));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void aRefreshThatFailsEnds() {
        loginAsDemo();
        // With the server stopped, every request the tab makes fails.
        server.stop();
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        ShadowLooper.idleMainLooper();
        assertAFailedRefreshEnds(main.findViewById(R.id.list));
    }

    @Test
    public void leavingTheTabBeforeAStaleLoginIsAnsweredDoesNotCrash() throws Exception {
        loginAsDemo();
        // Every call gets this reply, so the tab's request is answered with code 405 instead of a
        // list of orders.
        answerEveryCallWith("{\"CargoListResponse\":{\"code\":405,\"message\":\"\",\"taoBaoLink\":\"\"}}");
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        ShadowLooper.idleMainLooper();
        // Switching to home before the reply is handled, then idling for 600, lets the answer
        // arrive after the tab has been left.
        main.findViewById(R.id.navigation_home).performClick();
        idleFor(600);
    }

    @Test
    public void anUnreadableReplyWithoutALoginDoesNotCrash() throws Exception {
        // Without a login the tab sets up no list, yet its resume still asks for page 1.
        answerEveryCallWith("{}");
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        idleFor(600);
    }
}
