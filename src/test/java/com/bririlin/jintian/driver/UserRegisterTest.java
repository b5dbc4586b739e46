/*
 * Signs a new number up with the SMS code the test server recorded, then logs in with it. Two
 * submits are refused first, one for mismatched passwords and one for an unknown invite code. A
 * known invite code then lets the sign-up through to login.
 */
package com.bririlin.jintian.driver;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserRegisterTest extends AppTest {
    private static final String PHONE = "0922333444";

    @Test
    public void aNewNumberSignsUpWithItsCodeAndThenLogsIn() {
        UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(activity, R.id.et_telephone, PHONE);
        activity.findViewById(R.id.button_register_code).performClick();
        assertEquals("驗證碼已發送", awaitToast());
        // The code is taken from the test server's record for this number.
        String code = server.lastSmsCode(PHONE);

        fill(activity, PHONE, code, "abc123");
        type(activity, R.id.et_new_password_two, "abc124");
        assertEquals("輸入兩次密碼不一致", submit(activity));
        // The form is refilled so that only the invite code is wrong on the next submit.
        fill(activity, PHONE, code, "abc123");
        type(activity, R.id.et_friend_invite_code, "NOPE99");
        assertEquals("邀請碼不存在", submit(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The other fields still hold the values from the last fill, so only the invite code
        // changes.
        type(activity, R.id.et_friend_invite_code, "DEMO88");
        activity.findViewById(R.id.button_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals("註冊成功，請登錄", awaitToast());
        assertTrue(activity.isFinishing());
        login(PHONE, "abc123");
        // The nickname saved on login is the username typed at sign-up.
        assertEquals("小明", settings().getString("nickname", ""));
    }

    private static void fill(UserRegisterActivity activity, String phone, String code, String password) {
        type(activity, R.id.et_username, "小明");
        type(activity, R.id.et_telephone, phone);
        type(activity, R.id.et_phone_code, code);
        type(activity, R.id.et_new_password_one, password);
        type(activity, R.id.et_new_password_two, password);
    }

    private static String submit(UserRegisterActivity activity) {
        activity.findViewById(R.id.button_confirm).performClick();
        return awaitToast();
    }
}
