/*
 * Changes the demo account's password through the modify screen, then logs in to show that the
 * server took the change. A mismatched pair of new passwords is refused first. Success sends the
 * user to login with the token cleared; after that the old password fails and the new one works.
 */
package com.bririlin.jintian.driver;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ModifyPasswordTest extends AppTest {

    @Test
    public void theNewPasswordLogsInAfterAMismatchIsCaught() {
        loginAsDemo();
        ShiDaModifyPasswordActivity activity = Robolectric.buildActivity(ShiDaModifyPasswordActivity.class).setup().get();
        assertEquals("兩次輸入的密碼不一致", change(activity, DEMO_PASSWORD, "newpw1", "newpw2"));
        assertEquals("密碼修改成功，請重新登錄", change(activity, DEMO_PASSWORD, "newpw1", "newpw1"));
        assertEquals(LoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals("", settings().getString("token", ""));

        assertEquals("手機號碼或密碼錯誤", tryLogin(DEMO_PHONE, DEMO_PASSWORD));
        login(DEMO_PHONE, "newpw1");
    }

    /**
     * Fills the three fields, taps confirm and returns the toast that follows.
     */
    private static String change(ShiDaModifyPasswordActivity activity, String old, String one, String two) {
        type(activity, R.id.old_password, old);
        type(activity, R.id.new_password_one, one);
        type(activity, R.id.new_password_two, two);
        activity.findViewById(R.id.btn_confirm).performClick();
        return awaitToast();
    }
}
