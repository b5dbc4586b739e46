/*
 * Registers a parcel end to end. The register screen is opened with three companies passed in an
 * extra, the company picker runs for real and its result is handed back, and the new parcel then
 * heads the all-parcels list. A first tap with nothing filled in is refused for the missing
 * number. Unlike the warehouse-held number in ParcelRulesTest, this one is only registered, so it
 * shows the registered status.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bririlin.jintian.ui.widget.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterParcelTest extends AppTest {

    @Test
    public void aParcelRegisteredWithThePickedCompanyIsInTheAllParcelsList() {
        loginAsDemo();
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), ShiDaRegisterActivity.class)
                .putExtra("ExpressCompanyList", new ArrayList<>(List.of("順豐速運", "中通快遞", "圓通速遞")));
        ShiDaRegisterActivity register = Robolectric.buildActivity(ShiDaRegisterActivity.class, fromHome).setup().get();
        register.findViewById(R.id.button_confirm).performClick();
        assertEquals("請輸入快遞編號", awaitToast());

        register.findViewById(R.id.layout_choice_express_company).performClick();
        Intent toPicker = shadowOf(register).getNextStartedActivity();
        ShiDaExpressCompanyListActivity picker =
                Robolectric.buildActivity(ShiDaExpressCompanyListActivity.class, toPicker).setup().get();
        ListView companies = picker.findViewById(R.id.lv);
        // Row 1 of the picker is the second company passed in, and the register screen then shows
        // it.
        companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 1);
        shadowOf(register).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("中通快遞", text(register, R.id.tv_express_company));

        type(register, R.id.et_express_number, "ZT1357924680");
        type(register, R.id.et_item_content, "雨傘");
        register.findViewById(R.id.button_confirm).performClick();
        assertEquals("登記成功，貨物到倉後會通知您", awaitToast());
        // Success closes the register screen.
        assertTrue(register.isFinishing());

        AutoListView list = Robolectric.buildActivity(ShiDaGoodsAllListActivity.class).setup().get().findViewById(R.id.list);
        // Seven rows once the new parcel is in, and the new parcel is row 0.
        await(() -> rows(list) == 7);
        View row = row(list, 0);
        assertEquals("ZT1357924680", text(row, R.id.tv_express_number));
        assertEquals("中通快遞", text(row, R.id.tv_express_company));
        assertEquals("雨傘", text(row, R.id.tv_item_content));
        assertEquals("已登記", text(row, R.id.tv_status));
    }
}
