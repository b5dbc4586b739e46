/*
 * Seeds a token the test backend does not know. It checks that screens needing a login send the
 * person to LoginActivity and empty the saved token. The first test goes through the backend's
 * answer and expects a toast and the screen finishing. The second covers the orders tab and the
 * parcel list.
 */
package com.bririlin.jintian.driver;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExpiredTokenTest extends AppTest {

    @Test
    public void aTokenTheBackendDoesNotKnowSendsThePersonToLogIn() {
        settings().edit().putString("token", "stale").putString("telephone", DEMO_PHONE).commit();
        ReceivingAddressListActivity activity = Robolectric.buildActivity(ReceivingAddressListActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals("登錄狀態失效，請重新登錄", awaitToast());
        // The address screen finishes as it hands over to login, so back does not return to a
        // screen with no valid login.
        assertTrue(activity.isFinishing());
        assertEquals("", settings().getString("token", ""));
    }

    @Test
    public void theOrdersTabAndTheWarehouseListClearTheExpiredLoginBeforeLogIn() {
        // Only the token is seeded here, with no telephone, unlike the first test.
        settings().edit().putString("token", "stale").commit();
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        assertEquals("", settings().getString("token", ""));

        // Seeds the token again because the orders tab's redirect has just emptied it.
        settings().edit().putString("token", "stale").commit();
        ShiDaGoodsListActivity parcels = Robolectric.buildActivity(ShiDaGoodsListActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), awaitStarted(parcels).getComponent().getClassName());
        assertEquals("", settings().getString("token", ""));
    }
}
