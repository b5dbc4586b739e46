/*
 * Drives the freight calculator once its price table has loaded and the loading dialog is gone.
 * Typed sizes show the volume weight at once. The update button fills one row per route with the
 * chargeable weight and either a price or a dash. The rows helper reads the list into a map from
 * route name to "weight price" text, so the checks do not depend on row order.
 */
package com.bririlin.jintian.driver;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ComputeMoneyTest extends AppTest {

    @Test
    public void sizeAndWeightGiveTheVolumeWeightAndAPricePerRoute() {
        ComputeMoneyActivity activity = Robolectric.buildActivity(ComputeMoneyActivity.class).setup().get();
        // Waits for the loading dialog to close, because the prices checked below need the route
        // data that load brings.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(activity, R.id.et_long, "45");
        type(activity, R.id.et_wide, "30");
        type(activity, R.id.et_height, "20");
        type(activity, R.id.et_weight, "6.3");
        // The volume weight here is 45 × 30 × 20 = 27000, and 27000 divided by 6000 gives 4.5.
        assertEquals("體積重:4.5KG", text(activity, R.id.tvTiJi));

        activity.findViewById(R.id.btnUpdate).performClick();

        // 6.3 kg beats 4.5: air row 5-20 kg: 40 + 6 × 18 + 10; sea row 0-10 kg: 60 + 2 × 8 + 0
        Map<String, String> rows = rows(activity);
        // Two routes give two rows; the map is keyed by route name, so two rows with the same name
        // would collapse into one.
        assertEquals(2, rows.size());
        assertEquals("6.3KG 158.0元", rows.get("空運專線"));
        assertEquals("6.3KG 76.0元", rows.get("海運專線"));
    }

    @Test
    public void theChargeableWeightPicksTheFirstRowThatHoldsItAndNoneGivesADash() {
        ComputeMoneyActivity activity = Robolectric.buildActivity(ComputeMoneyActivity.class).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // 5 kg is on the air rows' border: the 0-5 kg row's 45 + 4 × 20 + 0
        type(activity, R.id.et_weight, "5");
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals("5.0KG 125.0元", rows(activity).get("空運專線"));
        assertEquals("5.0KG 60.0元", rows(activity).get("海運專線"));

        // 120 kg: beyond the air rows (up to 100 kg); sea's 50-300 kg row: 50 + 115 × 6 + 30
        type(activity, R.id.et_weight, "120");
        activity.findViewById(R.id.btnUpdate).performClick();
        // A weight that no row of a route holds shows a dash instead of a price, while the weight
        // part of the text is still filled in.
        assertEquals("120.0KG -", rows(activity).get("空運專線"));
        assertEquals("120.0KG 770.0元", rows(activity).get("海運專線"));

        // Nothing to weigh keeps the last results
        type(activity, R.id.et_weight, "");
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals("120.0KG 770.0元", rows(activity).get("海運專線"));
    }

    /**
     * Builds each row through the adapter instead of reading child views, so every row counts even
     * though the list is never laid out.
     */
    private static Map<String, String> rows(ComputeMoneyActivity activity) {
        ListView list = activity.findViewById(R.id.list);
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(text(row, R.id.tv_route_name), text(row, R.id.tv_weight) + " " + text(row, R.id.tv_money));
        }
        return rows;
    }
}
