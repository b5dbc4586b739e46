/*
 * Robolectric tests of BottomNavigationActivity's account tab, built on AppTest's login, settings,
 * toast and backend helpers. The first test walks the logged-out and logged-in views, every
 * entry's started activity and both choices of the logout dialog. The other two check that a
 * server-rejected token wipes all settings and reopens BottomNavigationActivity, and that leaving
 * the tab before that rejection arrives does not throw. openAccountTab builds the activity and
 * switches to the tab for each test.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTabTest extends AppTest {

    /**
     * Each row holds the view id to click, the activity class it must start, and the webViewType
     * extra expected on the Intent. The extra is null where the Intent carries none.
     */
    private static final Object[][] ENTRIES = {
            {R.id.money_layout, ShiDaConsumeListActivity.class, null}, {R.id.recharge_button, RechargeMoneyActivity.class, null},
            {R.id.freight_button, ComputeMoneyActivity.class, null}, {R.id.warehouse_address, WarehouseAddressActivity.class, null},
            {R.id.receiving_address, ReceivingAddressListActivity.class, null}, {R.id.prohibit_layout, ShiDaProhibitWebViewActivity.class, null},
            {R.id.modifyPassword, ShiDaModifyPasswordActivity.class, null}, {R.id.huodong_layout, ShiDaWebViewActivity.class, "huodong"},
            {R.id.ShareButton, ShiDaWebViewActivity.class, "share"}, {R.id.customer_contact_button, ShiDaWebViewActivity.class, "lianxikefu"},
            {R.id.about_us, ShiDaWebViewActivity.class, "aboutUs"}, {R.id.provision, ShiDaWebViewActivity.class, "provision"}};

    @Test
    public void accountTabShowsLoginOrTheUserAndLogsOut() {
        // Before loginAsDemo the settings hold no login, so the tab shows the login button instead
        // of the user's details.
        BottomNavigationActivity loggedOut = openAccountTab();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.button_login).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.user_name).getVisibility());
        loggedOut.findViewById(R.id.button_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        loginAsDemo();
        BottomNavigationActivity activity = openAccountTab();
        // The balance text fills in asynchronously, so the test waits for it before checking the
        // other fields.
        await(() -> text(activity, R.id.tv_money).equals("¥500.0"));
        assertEquals(View.GONE, activity.findViewById(R.id.button_login).getVisibility());
        assertEquals("示範用戶", text(activity, R.id.user_name));
        assertEquals("會員编号：1", text(activity, R.id.user_id));
        assertEquals("DEMO88", text(activity, R.id.tv_invite_code));
        assertEquals("© 2024 今天集運 版權所有", text(activity, R.id.tv_copy_right));
        assertEquals("https://example.com/jintian/register", text(activity, R.id.tv_copy));

        for (Object[] entry : ENTRIES) {
            activity.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the Intent it returns, so each click's Intent is read
            // before the next click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getStringExtra("webViewType"));
            // Only the balance entry passes an extra: the balance as plain text without the ¥
            // sign.
            if (entry[0].equals(R.id.money_layout)) {
                assertEquals("500.0", next.getStringExtra("balance_money"));
            }
        }

        activity.findViewById(R.id.back).performClick();
        // The back button asks first. The negative choice leaves the stored login in place, while
        // the positive one clears every setting, starts BottomNavigationActivity and finishes this
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertEquals(DEMO_PHONE, settings().getString("telephone", ""));
        activity.findViewById(R.id.back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(settings().getAll().isEmpty());
        assertEquals(BottomNavigationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTokenTheServerRejectsIsClearedAndHomeOpensAgain() {
        // Written straight into settings so the activity starts with a token the server rejects.
        // The nickname shows from settings before any answer arrives.
        settings().edit().putString("token", "stale").putString("nickname", "示範用戶").commit();
        BottomNavigationActivity activity = openAccountTab();
        assertEquals("示範用戶", text(activity, R.id.user_name));
        // The toast marks the point where the rejection has been handled and the settings cleared.
        assertEquals("登錄狀態失效，請重新登錄", awaitToast());
        assertTrue(settings().getAll().isEmpty());
        assertEquals(BottomNavigationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheTabBeforeAStaleLoginIsAnsweredDoesNotCrash() throws Exception {
        settings().edit().putString("token", "stale").commit();
        // Every call is answered with code 405 and empty text fields, so the stale token is
        // answered as rejected.
        answerEveryCallWith("{\"UserInfoResponse\":{\"code\":405,\"message\":\"\",\"versionNumber\":\"\","
                + "\"copyright\":\"\",\"shareLink\":\"\"}}");
        BottomNavigationActivity activity = openAccountTab();
        // Switching tabs right away means the rejection arrives after the account tab was left.
        // Idling 600 ms lets it be delivered, and the test passes if nothing throws.
        activity.findViewById(R.id.navigation_home).performClick();
        idleFor(600);
    }

    static BottomNavigationActivity openAccountTab() {
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        // Selects the account item, then runs the looper so the tab's views exist before the
        // caller looks them up.
        activity.findViewById(R.id.navigation_notifications).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
