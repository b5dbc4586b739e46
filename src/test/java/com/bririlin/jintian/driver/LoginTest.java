/*
 * Drives the login form against the demo backend with three taps of the same button, filling in
 * more fields before each one. Only the tap with the right password starts the main screen. Only
 * after that tap are the token, user id, nickname and phone written to settings.
 */
package com.bririlin.jintian.driver;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void theDemoAccountLogsInAfterAnEmptyFieldAndAWrongPasswordAreRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = activity.findViewById(R.id.button_login);
        type(activity, R.id.et_telephone, DEMO_PHONE);
        // Only the phone has been typed, so the password field is still empty and the form refuses
        // the tap.
        button.performClick();
        assertEquals("手機號碼或密碼不能為空", awaitToast());

        type(activity, R.id.et_password, "654321");
        button.performClick();
        assertEquals("手機號碼或密碼錯誤", awaitToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login leaves no token behind.
        assertEquals("", settings().getString("token", ""));

        type(activity, R.id.et_password, DEMO_PASSWORD);
        button.performClick();
        assertEquals(BottomNavigationActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("登錄成功", awaitToast());
        // The server supplies the token's value, so only its presence is checked.
        assertFalse(settings().getString("token", "").isEmpty());
        assertEquals("1", settings().getString("userId", ""));
        assertEquals("示範用戶", settings().getString("nickname", ""));
        assertEquals(DEMO_PHONE, settings().getString("telephone", ""));
    }
}
