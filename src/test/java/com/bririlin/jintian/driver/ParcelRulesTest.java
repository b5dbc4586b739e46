/*
 * Covers two parcel rules against the demo backend. Registering a number the warehouse already
 * holds puts it straight into the warehouse list with its weights, and ticking two rows adds their
 * weights into the footer. An expired token is refused both on a claim and when the all-parcels
 * list opens. Both cases clear the token, but the claim sends the user to the main screen while
 * the list sends them to login.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;

import com.bririlin.jintian.ui.widget.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ParcelRulesTest extends AppTest {

    @Test
    public void aRegisteredNumberTheWarehouseHoldsIsInAtOnceAndItsWeightAddsUpExactly() {
        loginAsDemo();
        assertEquals("登記成功，貨物已到倉", register("SF8080808080"));

        ShiDaGoodsListActivity activity = Robolectric.buildActivity(ShiDaGoodsListActivity.class).setup().get();
        AutoListView list = activity.findViewById(R.id.list);
        // Four rows, with the new parcel first and SF1234567890 last; that is one more than
        // PlaceOrderTest waits for before anything is registered.
        await(() -> rows(list) == 4);
        assertEquals("SF8080808080", text(row(list, 0), R.id.tv_express_number));
        assertEquals("0.8KG，體積重：0.5KG", text(row(list, 0), R.id.tv_weight));
        assertEquals("SF1234567890", text(row(list, 3), R.id.tv_express_number));
        // Click positions are one more than the indices given to row(), so position 1 is row 0 and
        // position 4 is row 3.
        list.performItemClick(row(list, 0), 1, 0);
        list.performItemClick(row(list, 3), 4, 0);
        // The footer must print 3.1 exactly, with no stray digits from adding the two weights.
        assertEquals("已選中2個包裹，總重量3.1KG", text(activity, R.id.tv_cargo_msg));
    }

    @Test
    public void anExpiredLoginIsSentBackToLogIn() {
        loginAsDemo();
        settings().edit().putString("token", "expired").commit();
        ShiDaClaimActivity claim = Robolectric.buildActivity(ShiDaClaimActivity.class).setup().get();
        type(claim, R.id.et_express_number, "EM9090909090");
        type(claim, R.id.et_item_content, "茶葉");
        claim.findViewById(R.id.bt_confirm).performClick();
        assertEquals("登錄狀態失效，請重新登錄", awaitToast());
        assertEquals(BottomNavigationActivity.class.getName(), awaitStarted(claim).getComponent().getClassName());
        assertEquals("", settings().getString("token", ""));

        // The list asks the backend as it opens.
        settings().edit().putString("token", "expired").commit();
        // The claim above cleared the token, which is why it was set back to the expired value
        // just before.
        ShiDaGoodsAllListActivity all = Robolectric.buildActivity(ShiDaGoodsAllListActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), awaitStarted(all).getComponent().getClassName());
        assertEquals("登錄狀態失效，請重新登錄", awaitToast());
        assertEquals("", settings().getString("token", ""));
    }

    /** Registers the number as 順豐速運 through a new register screen and returns the toast. */
    private static String register(String number) {
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), ShiDaRegisterActivity.class)
                .putExtra("ExpressCompanyList", new ArrayList<>(List.of("順豐速運")));
        ShiDaRegisterActivity register = Robolectric.buildActivity(ShiDaRegisterActivity.class, fromHome).setup().get();
        register.findViewById(R.id.layout_choice_express_company).performClick();
        Intent toPicker = shadowOf(register).getNextStartedActivity();
        // Hands the chosen company back under request code 3 without building the picker screen.
        shadowOf(register).receiveResult(toPicker, 3, new Intent().putExtra("choiceExpressCompanyData", "順豐速運"));
        type(register, R.id.et_express_number, number);
        type(register, R.id.et_item_content, "包裹");
        register.findViewById(R.id.button_confirm).performClick();
        return awaitToast();
    }
}
