/*
 * Pays an unpaid order from the pay screen that the orders tab opens. Each attempt reuses the
 * Intent from payIntent, so every attempt starts on a new screen. choose finds the pay type by its
 * row text and taps it; when given input, it fills the dialog and confirms. The orders tab is
 * reopened afterwards to read the order's new state. The first test submits a shop order number,
 * pays with points and opens the bank-transfer accounts; the second keeps a 600.0 order unpaid
 * through empty inputs and a balance that is too low.
 */
package com.bririlin.jintian.driver;

import android.app.AppComponentFactory;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayOrderTest extends OrderAppTest {

    @Test
    public void anOrderTakesATaobaoNumberIsPaidWithPointsAndBankTransferShowsTheAccounts() throws Exception {
        loginAsDemo();
        addUnpaidOrder("60.0");
        Intent pay = payIntent();
        // This screen is built only to check the shop link; choose builds its own screens from the
        // same Intent.
        ShiDaPayTypeHandleListActivity shop = Robolectric.buildActivity(ShiDaPayTypeHandleListActivity.class, pay).setup().get();
        View link = shop.findViewById(R.id.btn_linkTaoBao);
        assertTrue(link.isShown());
        link.performClick();
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShiDaWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("taobao", web.getStringExtra("webViewType"));

        choose(pay, "淘寶付款", "TB20240601");
        assertEquals("淘寶訂單號已提交，客服核對後確認付款", awaitToast());
        assertEquals("淘寶付款 TB20240601", text(row(ordersTab(), 0), R.id.pay_type_tv));

        // The demo balance of 500.0, which RechargeMoneyTest reads, covers the 60.0 order, so the
        // screen pays and finishes.
        ShiDaPayTypeHandleListActivity screen = choose(pay, "積分付款", DEMO_PASSWORD);
        assertEquals("付款成功", awaitToast());
        assertTrue(screen.isFinishing());
        assertEquals("已付款", text(row(ordersTab(), 0), R.id.flow_number_status_tv));

        // Bank transfer asks for no input, so null skips the dialog and the tap itself starts the
        // accounts screen.
        Intent bank = shadowOf(choose(pay, "銀行轉賬", null)).getNextStartedActivity();
        // Instantiates the class the Intent names and checks its type before the screen is built
        // from that Intent.
        assertTrue(new AppComponentFactory().instantiateActivity(getClass().getClassLoader(),
                bank.getComponent().getClassName(), bank) instanceof ShiDaPayInfoListActivity);
        ShiDaPayInfoListActivity info = Robolectric.buildActivity(ShiDaPayInfoListActivity.class, bank).setup().get();
        ListView banks = info.findViewById(R.id.lv);
        await(() -> banks.getAdapter() != null);
        assertEquals(2, banks.getAdapter().getCount());
        assertEquals("賬號：8221-0000-1234-56", text(banks.getAdapter().getView(0, null, banks), R.id.tv_account_number));
        assertTrue(info.findViewById(R.id.bt_copy).isShown());
        info.findViewById(R.id.bt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://item.taobao.com/item.htm?id=640670073587",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anEmptyInputOrABalanceThatDoesNotCoverItLeavesTheOrderUnpaid() throws Exception {
        loginAsDemo();
        // 600.0 is more than the 500.0 demo balance, so the points payment below must be refused.
        addUnpaidOrder("600.0");
        Intent pay = payIntent();
        choose(pay, "淘寶付款", "");
        assertEquals("請輸入淘寶支付訂單號，以便客服核對", awaitToast());
        // An empty input keeps the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int button : new int[]{R.id.dialog_negative, R.id.dialog_positive}) {
            // Dark text on the buttons' light grey
            assertTrue(Color.luminance(((Button) ShadowDialog.getLatestDialog().findViewById(button)).getCurrentTextColor()) < 0.5f);
        }
        choose(pay, "積分付款", "");
        assertEquals("請輸入登錄密碼支付", awaitToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        choose(pay, "積分付款", DEMO_PASSWORD);
        assertEquals("餘額不足，請先充值", awaitToast());
        assertEquals("待付款", text(row(ordersTab(), 0), R.id.flow_number_status_tv));
    }

    /** The Intent the orders tab starts for the newest order's pay button. */
    private Intent payIntent() {
        row(ordersTab(), 0).findViewById(R.id.flow_number_layout).performClick();
        return awaitStarted(main);
    }

    /** Opens the pay screen, taps the pay type and, where it asks, types the input and confirms. */
    private static ShiDaPayTypeHandleListActivity choose(Intent pay, String payType, String input) {
        ShiDaPayTypeHandleListActivity screen = Robolectric.buildActivity(ShiDaPayTypeHandleListActivity.class, pay)
                .setup().get();
        ListView rows = screen.findViewById(R.id.lv);
        // The rows hold the pay-type names as strings, so equals on getItemAtPosition finds the
        // row to tap.
        int i = 0;
        while (!payType.equals(rows.getItemAtPosition(i))) {
            i++;
        }
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        // Null means the chosen pay type raises no input dialog.
        if (input != null) {
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText(input);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        }
        return screen;
    }
}
