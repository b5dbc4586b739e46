/*
 * Checks the consolidation list, which shows the demo account's three parcels and refuses to go on
 * with none ticked. A reload of page 1 drops the ticks. The screen sums the count and weight of
 * ticked parcels. It passes them in list order to ShiDaCargoActivity in the ChoiceItemRegisterList
 * extra. The second test checks that a failed refresh ends.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;

import com.bririlin.jintian.model.ItemRegister;
import com.bririlin.jintian.ui.widget.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GoodsListTest extends AppTest {

    @Test
    public void twoTickedParcelsShowCountAndWeightAndGoOnToConsolidation() {
        loginAsDemo();
        long threads = volleyThreads();
        ShiDaGoodsListActivity activity = Robolectric.buildActivity(ShiDaGoodsListActivity.class).setup().get();
        AutoListView list = activity.findViewById(R.id.list);
        await(() -> rows(list) == 3);
        assertEquals("YT5566778899", text(row(list, 0), R.id.tv_express_number));
        assertEquals("ZT7788990011", text(row(list, 1), R.id.tv_express_number));

        activity.findViewById(R.id.cargo_layout).performClick();
        assertEquals("請選擇需要集運的包裹", awaitToast());

        // A reload of page 1 drops the ticks, and the selection and its summary go with them
        list.performItemClick(row(list, 0), 1, 0);
        activity.onRefresh();
        // The summary back at zero shows the ticks went; the next wait for three rows shows the
        // reload itself finished.
        await(() -> text(activity, R.id.tv_cargo_msg).equals("已選中0個包裹，總重量0.00KG"));
        await(() -> rows(list) == 3);

        list.performItemClick(row(list, 0), 1, 0);
        list.performItemClick(row(list, 1), 2, 0);
        // 3.0 KG is the weights of the two ticked parcels added together.
        assertEquals("已選中2個包裹，總重量3.0KG", text(activity, R.id.tv_cargo_msg));

        activity.findViewById(R.id.cargo_layout).performClick();
        Intent cargo = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShiDaCargoActivity.class.getName(), cargo.getComponent().getClassName());
        List<String> passed = new ArrayList<>();
        // The extra is cast unchecked to a list of ItemRegister; only the express numbers are
        // compared, in order.
        for (ItemRegister p : (List<ItemRegister>) cargo.getSerializableExtra("ChoiceItemRegisterList")) {
            passed.add(p.getExpress_number());
        }
        assertEquals(List.of("YT5566778899", "ZT7788990011"), passed);
        // Equal counts show the screen's loads left no extra request queue running.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void aRefreshThatFailsEnds() {
        loginAsDemo();
        server.stop();
        ShiDaGoodsListActivity activity = Robolectric.buildActivity(ShiDaGoodsListActivity.class).setup().get();
        assertAFailedRefreshEnds(activity.findViewById(R.id.list));
    }
}
