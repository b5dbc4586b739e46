/*
 * Robolectric tests of the receiving-address screens against AppTest's backend. They cover list,
 * add, edit and delete, the order-side picker, a failed picker refresh, a save the server refuses
 * and a stale login. The screens are chained by hand: the Intent a click starts is taken with
 * getNextStartedActivity and used to build the next activity, and CityActivity's result is fed
 * back with receiveResult. The list is reloaded with pause().resume() after each change. Its rows
 * are read through the adapter wrapped inside HeaderViewListAdapter and turned into
 * name/phone/address strings.
 */
package com.bririlin.jintian.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.jintian.city.CityActivity;
import com.bririlin.jintian.model.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressBookTest extends AppTest {
    private static final String REGION = "北部臺北市中正區"; // CityActivity's first items

    @Test
    public void addedEditedAndDeletedAddressesShowInTheListDefaultFirst() {
        loginAsDemo();
        // The Volley thread count is taken first, so the last assertion can check it is back to
        // the same number once all screens have run.
        long threads = volleyThreads();
        ActivityController<ReceivingAddressListActivity> list = Robolectric.buildActivity(ReceivingAddressListActivity.class).setup();
        ReceivingAddressAddActivity add = openAdd(list.get());
        // Saving an empty form stops at the first missing field, the contact name.
        add.findViewById(R.id.button_confirm).performClick();
        assertEquals("請輸入聯繫人", awaitToast());
        assertEquals("新增地址成功", save(add, "王小明", "0911111111", "復興南路一段100號", false));
        assertEquals("新增地址成功", save(openAdd(list.get()), "陳美玲", "0922222222", "中山路5號", true));
        // The test relies on a pause and resume cycle to reload the list. The default address,
        // added second, is expected first with its badge.
        list.pause().resume();
        showsRows(list.get(), "陳美玲/0922222222/" + REGION + "中山路5號/默認", "王小明/0911111111/" + REGION + "復興南路一段100號");

        // Edited without the region picker: the stored region stays
        ReceivingAddressEditActivity edit = openEdit(editIntent(list.get(), 1));
        // Row 1 is the non-default address; its stored region shows unchanged on the edit screen.
        assertEquals(REGION, ((TextView) edit.findViewById(R.id.et_city)).getText().toString());
        type(edit, R.id.et_link_name, "王大明");
        type(edit, R.id.et_address, "復興南路一段200號");
        edit.findViewById(R.id.button_confirm).performClick();
        // The edit screen finishes itself once the save is confirmed.
        await(edit::isFinishing);
        list.pause().resume();

        // After the edit, row 0 is still the default address, and that is the one deleted.
        ReceivingAddressEditActivity delete = openEdit(editIntent(list.get(), 0));
        delete.findViewById(R.id.iv_hint).performClick();
        // On this dialog the negative button carries the confirm text, so it is the button that
        // deletes.
        Button confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative);
        assertEquals("確定", confirm.getText().toString());
        assertTrue(Color.luminance(confirm.getCurrentTextColor()) < 0.5f); // dark text on the buttons' light grey
        confirm.performClick();
        assertEquals("刪除地址成功", awaitToast());
        assertTrue(delete.isFinishing());
        list.pause().resume();
        showsRows(list.get(), "王大明/0911111111/" + REGION + "復興南路一段200號");

        // The order screen's address picker hands back the tapped address
        ReceivingAddressChoiceListActivity choice = Robolectric.buildActivity(ReceivingAddressChoiceListActivity.class).setup().get();
        ListView choices = choice.findViewById(R.id.list);
        // The picker lists the single remaining address. Positions passed to performItemClick
        // count the wrapping adapter's extra rows, so the address is clicked at 1.
        await(() -> rowCount(choice) == 1);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 0);
        // 5 is the result code the picker sets; the chosen Address comes back as a Serializable
        // extra.
        assertEquals(5, shadowOf(choice).getResultCode());
        assertEquals("王大明", ((Address) shadowOf(choice).getResultIntent().getSerializableExtra("ChoiceAddress")).getLink_name());
        // Every Volley thread started during this test has ended.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void aRefreshOfThePickerThatFailsEnds() {
        loginAsDemo();
        // With the backend stopped, every request the picker makes fails.
        server.stop();
        ReceivingAddressChoiceListActivity choice = Robolectric.buildActivity(ReceivingAddressChoiceListActivity.class).setup().get();
        assertAFailedRefreshEnds(choice.findViewById(R.id.list));
    }

    @Test
    public void anAddressTheServerRefusesKeepsTheLogin() throws Exception {
        loginAsDemo();
        // Every call is answered with code 500 and a message. The save shows that message, keeps
        // the stored login and starts no other activity.
        answerEveryCallWith("{\"AddAddressResponse\":{\"code\":500,\"message\":\"地址無法送達\"}}");
        ReceivingAddressAddActivity add = Robolectric.buildActivity(ReceivingAddressAddActivity.class).setup().get();
        assertEquals("地址無法送達", save(add, "王小明", "0911111111", "復興南路一段100號", false));
        assertEquals(DEMO_PHONE, settings().getString("telephone", ""));
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void aStaleLoginSendsTheAddScreenToLogin() {
        // A token the server rejects makes the save show the stale-login toast, clear the token
        // and open LoginActivity.
        settings().edit().putString("token", "stale").commit();
        ReceivingAddressAddActivity add = Robolectric.buildActivity(ReceivingAddressAddActivity.class).setup().get();
        assertEquals("登錄狀態失效，請重新登錄", save(add, "王小明", "0911111111", "復興南路一段100號", false));
        assertEquals(LoginActivity.class.getName(), awaitStarted(add).getComponent().getClassName());
        assertEquals("", settings().getString("token", ""));
    }

    private static ReceivingAddressAddActivity openAdd(Activity list) {
        list.findViewById(R.id.button_add).performClick();
        // The add screen is built from the Intent the list's add button started, so it receives
        // the same extras as in the app.
        return Robolectric.buildActivity(ReceivingAddressAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Fills the form, takes the region CityActivity confirms, saves, and returns the toast. */
    private static String save(ReceivingAddressAddActivity add, String name, String phone, String street, boolean isDefault) {
        type(add, R.id.et_link_name, name);
        type(add, R.id.et_telephone, phone);
        type(add, R.id.et_address, street);
        if (isDefault) {
            add.findViewById(R.id.btn_check_default).performClick();
        }
        // The region field starts CityActivity for a result. Robolectric does not run started
        // activities, so the test builds the picker from that Intent and confirms its first items.
        add.findViewById(R.id.et_city).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        Activity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        city.findViewById(R.id.btn_confirm).performClick();
        // The same Intent that started the picker is passed back, which lets Robolectric match the
        // pending request and deliver the result.
        shadowOf(add).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        add.findViewById(R.id.button_confirm).performClick();
        String toast = awaitToast();
        // Every save in these tests, whether successful, refused or stale, ends with the add
        // screen finishing.
        assertTrue(add.isFinishing());
        return toast;
    }

    /** Taps the row's edit area and returns the Intent the list starts. */
    private static Intent editIntent(Activity list, int row) {
        // The row is a fresh view from the adapter's getView rather than one shown on screen, so
        // this click depends on getView wiring the edit area.
        rows(list).get(row).findViewById(R.id.edit_layout).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    private static ReceivingAddressEditActivity openEdit(Intent intent) {
        ReceivingAddressEditActivity edit = Robolectric.buildActivity(ReceivingAddressEditActivity.class, intent).setup().get();
        // The edit screen loads the address and toasts on success; waiting for that toast means
        // the fields are filled before the test reads them.
        assertEquals("查詢成功", awaitToast());
        return edit;
    }

    private static int rowCount(Activity list) {
        return rows(list).size();
    }

    private static List<View> rows(Activity list) {
        ListView view = list.findViewById(R.id.list);
        // The wrapped adapter counts and builds only the address rows, without the list's extra
        // header or footer rows.
        ListAdapter adapter = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, view));
        }
        return rows;
    }

    /** Waits for the list to show these rows: name/phone/address, and 默認 where the badge shows. */
    private static void showsRows(Activity list, String... expected) {
        try {
            // An await timeout is caught and turned into assertEquals on the current texts, so a
            // mismatch reports both the expected and the actual rows.
            await(() -> texts(list).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), texts(list));
        }
    }

    private static List<String> texts(Activity list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // A default row reads as name/phone/region plus street/默認, the region being the
            // picker's combined province, city and district text.
            texts.add(text(row, R.id.receive_name) + "/" + text(row, R.id.receive_telephone) + "/" + text(row, R.id.receive_address)
                    + (row.findViewById(R.id.default_button).getVisibility() == View.VISIBLE ? "/默認" : ""));
        }
        return texts;
    }
}
