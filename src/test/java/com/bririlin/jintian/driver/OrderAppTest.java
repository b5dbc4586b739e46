package com.bririlin.jintian.driver;

import android.widget.ListView;

import com.bririlin.jintian.model.ItemRegister;
import com.bririlin.jintian.utils.JsonUtil;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Helpers for the order screens: the demo account's parcels, an unpaid order and the orders tab. */
public abstract class OrderAppTest extends AppTest {
    /**
     * Set by ordersTab, so tests can await what the main screen starts and switch its tabs.
     */
    protected BottomNavigationActivity main;

    protected static String token() {
        return settings().getString("token", "");
    }

    /** The demo account's parcels in the warehouse, ticked as the goods list hands them on. */
    protected static ArrayList<ItemRegister> warehouseParcels() throws Exception {
        // Only the first page, of at most 10 parcels, is read.
        JSONArray list = post("/app/CargoManage/itemRegisterList", "token", token(), "pn", "1", "page_size", "10",
                "item_type", "1").getJSONObject("ItemRegisterListResponse").getJSONObject("itemRegisterListResult")
                .getJSONObject("ItemRegisters").getJSONArray("list");
        ArrayList<ItemRegister> parcels = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            ItemRegister parcel = JsonUtil.jsonToBean(list.getJSONObject(i), ItemRegister.class);
            parcel.setCheck(true);
            parcels.add(parcel);
        }
        return parcels;
    }

    /** Orders the first warehouse parcel to be paid by Taobao, which leaves the order unpaid. */
    protected static void addUnpaidOrder(String money) throws Exception {
        // Taobao payment goes with an empty payPassword.
        post("/app/CargoManage/addCargo", "token", token(), "address", "王小明/0911222333/台北市大安區",
                "itemRegisterIds", String.valueOf(warehouseParcels().get(0).getId()), "cargoChannel", "空運專線",
                "sendTime", "不指定時段", "payType", "淘寶付款", "payPassword", "", "totalWeight", "1.8", "totalPayMoney", money);
    }

    /** Opens the orders tab of a new main screen and returns its list once the orders are in. */
    protected ListView ordersTab() {
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        // Runs the tab switch queued by the click, so the list exists before it is looked up.
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.list);
        // The count runs two above the number of orders, so more than 2 means at least one order
        // has arrived.
        await(() -> list.getAdapter().getCount() > 2);
        return list;
    }
}
