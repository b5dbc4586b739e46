/*
 * Places orders through the order form, opened either from the warehouse list's ticked parcels or
 * from a parcel list built by hand. Each picker screen is run for real and its result is handed
 * back to the form. The first test is refused while the demo account has no address, then orders
 * with points and checks the new order and the lowered balance. The second shows the air route
 * refusing a 150 kg parcel and a wrong password producing no order. cargoScreen waits for the
 * default-address reply, which shows either the address or a dialog offering to add one.
 */
package com.bririlin.jintian.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bririlin.jintian.model.ItemRegister;
import com.bririlin.jintian.ui.widget.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceOrderTest extends OrderAppTest {

    @Test
    public void anOrderPaidWithPointsIsInTheOrdersTabAndLowersTheBalance() throws Exception {
        loginAsDemo();
        // Before addAddress the account has no address, so the form raises the add-address dialog
        // instead of showing one.
        ShiDaCargoActivity noAddress = cargoScreen(fromGoodsList());
        assertEquals("現在新增收件人地址嗎？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        noAddress.findViewById(R.id.button_confirm).performClick();
        assertEquals("請選擇收貨地址", awaitToast());

        addAddress();
        ShiDaCargoActivity cargo = cargoScreen(fromGoodsList());
        assertEquals("北部台北市大安區復興南路一段100號", text(cargo, R.id.tv_address));
        pick(cargo, R.id.tv_cargo_channel, "空運專線");
        // Freight of 130.0 plus an extra charge of 10.0 gives the 140.0 total that the order row
        // and the balance check below rely on.
        assertEquals("130.0", text(cargo, R.id.tv_freight));
        assertEquals("10.0", text(cargo, R.id.tv_extra_charge));
        assertEquals("總價 140.0元", text(cargo, R.id.tv_total_money));
        pick(cargo, R.id.tv_time, "13:00-18:00");
        pick(cargo, R.id.tv_pay_type, "積分付款");
        type(cargo, R.id.pay_password, DEMO_PASSWORD);
        cargo.findViewById(R.id.button_confirm).performClick();
        assertEquals("下單成功，已用積分付款", awaitToast());
        assertTrue(cargo.isFinishing());

        View order = row(ordersTab(), 0);
        assertEquals("已付款", text(order, R.id.flow_number_status_tv));
        assertEquals("價格:140.0RMB", text(order, R.id.money_tv));
        assertEquals("派送:13:00-18:00", text(order, R.id.send_date_tv));
        main.findViewById(R.id.navigation_notifications).performClick();
        ShadowLooper.idleMainLooper();
        // Waits until the masked placeholder is replaced by the real balance.
        await(() -> !text(main, R.id.tv_money).equals("¥***"));
        // The balance starts at 500.0, as RechargeMoneyTest reads it, and 500.0 minus the 140.0
        // order leaves 360.0.
        assertEquals("¥360.0", text(main, R.id.tv_money));
    }

    @Test
    public void aRouteThatRefusesTheWeightIsNotKeptAndAWrongPasswordMakesNoOrder() throws Exception {
        loginAsDemo();
        addAddress();
        ArrayList<ItemRegister> parcels = new ArrayList<>(warehouseParcels().subList(0, 1));
        // The first parcel is given 150 kg; the air route below refuses that weight and the sea
        // route accepts it.
        parcels.get(0).setKg(150);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChoiceItemRegisterList", parcels);
        ShiDaCargoActivity cargo = cargoScreen(new Intent(ApplicationControl.getInstance(), ShiDaCargoActivity.class).putExtras(bundle));
        pick(cargo, R.id.tv_cargo_channel, "空運專線");
        assertEquals("該重量不能選擇<空運專線>,請選擇其他集運方式", awaitToast());
        // A refused route leaves the total at 0.0 and no route chosen, so the next confirm is
        // refused.
        assertEquals("總價0.0元", text(cargo, R.id.tv_total_money));
        cargo.findViewById(R.id.button_confirm).performClick();
        assertEquals("請選擇集運方式", awaitToast());

        pick(cargo, R.id.tv_cargo_channel, "海運專線");
        assertEquals("總價 950.0元", text(cargo, R.id.tv_total_money));
        pick(cargo, R.id.tv_time, "不指定時段");
        pick(cargo, R.id.tv_pay_type, "積分付款");
        cargo.findViewById(R.id.button_confirm).performClick();
        assertEquals("登錄密碼不能為空", awaitToast());
        type(cargo, R.id.pay_password, "654321");
        cargo.findViewById(R.id.button_confirm).performClick();
        assertEquals("登錄密碼錯誤", awaitToast());
        assertFalse(cargo.isFinishing());
        // Only the demo account's one shipped order plus the two extra adapter rows, so the wrong
        // password produced no order.
        assertEquals(1 + 2, ordersTab().getAdapter().getCount());
    }

    private static void addAddress() throws Exception {
        post("/app/UserCenter/addAddress", "token", token(), "link_name", "王小明", "link_telephone", "0911222333",
                "SelProvince", "北部", "SelCity", "台北市", "SelArea", "大安區", "address", "復興南路一段100號", "is_default", "1");
    }

    /** Ticks every parcel on the warehouse list and returns the Intent that its 集運 button starts. */
    private static Intent fromGoodsList() {
        ShiDaGoodsListActivity goods = Robolectric.buildActivity(ShiDaGoodsListActivity.class).setup().get();
        AutoListView list = goods.findViewById(R.id.list);
        // Three warehouse rows for the demo account; ParcelRulesTest sees four after registering
        // one more.
        await(() -> rows(list) == 3);
        goods.findViewById(R.id.choice_all_button).performClick();
        goods.findViewById(R.id.cargo_layout).performClick();
        return shadowOf(goods).getNextStartedActivity();
    }

    /** Opens the order form with the Intent and waits for the default address's answer. */
    private static ShiDaCargoActivity cargoScreen(Intent intent) {
        // Clears the latest alert dialog so that a dialog from an earlier screen cannot satisfy
        // the wait below.
        ShadowAlertDialog.reset();
        ShiDaCargoActivity cargo = Robolectric.buildActivity(ShiDaCargoActivity.class, intent).setup().get();
        await(() -> cargo.findViewById(R.id.address_layout).getVisibility() == View.VISIBLE
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        return cargo;
    }

    /** Taps a field that opens a picker, taps the picker's row with that text and hands its result back. */
    private static void pick(ShiDaCargoActivity cargo, int field, String choice) throws Exception {
        cargo.findViewById(field).performClick();
        // The picker is started for a result, so its Intent is read from the started-for-result
        // record.
        Intent request = shadowOf(cargo).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        ListView rows = picker.findViewById(R.id.lv);
        await(() -> rows.getAdapter() != null);
        int i = 0;
        while (!choice.equals(rows.getItemAtPosition(i))) {
            i++;
        }
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        // Passes the picker's own result code and Intent back to the form, standing in for the
        // return from the picker.
        shadowOf(cargo).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
