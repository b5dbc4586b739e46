/*
 * Walks the password reset: ask for an SMS code, read it from the test backend, type it with the
 * new password twice, and submit. A known number ends at LoginActivity, after which only the new
 * password logs in. An unknown number is refused both at the code step and at the submit step. In
 * that case no screen opens.
 */
package com.bririlin.jintian.driver;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPwdTest extends AppTest {

    @Test
    public void theResetPasswordLogsInAndTheOldOneNoLonger() {
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        assertEquals("驗證碼已發送", askCode(activity, DEMO_PHONE));
        // lastSmsCode reads the code the backend recorded for this phone, so the test needs no
        // real SMS.
        fill(activity, server.lastSmsCode(DEMO_PHONE), "newpw1");
        activity.findViewById(R.id.button_modify).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals("密碼已重設，請重新登錄", awaitToast());
        assertTrue(activity.isFinishing());

        // Uses tryLogin because login would wait for a saved token and time out after ten seconds.
        assertEquals("手機號碼或密碼錯誤", tryLogin(DEMO_PHONE, DEMO_PASSWORD));
        // login returns only once a token is saved, so getting past this line shows the new
        // password works.
        login(DEMO_PHONE, "newpw1");
    }

    @Test
    public void aNumberWithoutAnAccountGetsNoCodeAndNoReset() {
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        assertEquals("該手機號碼未註冊", askCode(activity, "0922333444"));
        assertNull(server.lastSmsCode("0922333444"));
        // Types a code anyway, so that the refusal comes from the unregistered number and not from
        // a missing code.
        fill(activity, "123456", "newpw1");
        activity.findViewById(R.id.button_modify).performClick();
        assertEquals("該手機號碼未註冊", awaitToast());
        // Null means nothing was started, not even LoginActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String askCode(ForgetPwdActivity activity, String phone) {
        type(activity, R.id.et_telephone, phone);
        activity.findViewById(R.id.button_phone_code).performClick();
        return awaitToast();
    }

    private static void fill(ForgetPwdActivity activity, String code, String password) {
        type(activity, R.id.et_phone_code, code);
        type(activity, R.id.new_password_one, password);
        type(activity, R.id.new_password_two, password);
    }
}
