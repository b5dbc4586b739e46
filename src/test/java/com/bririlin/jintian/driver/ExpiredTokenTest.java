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
        assertTrue(activity.isFinishing());
        assertEquals("", settings().getString("token", ""));
    }

    @Test
    public void aPasswordResetEndsTheSessionsOpenBeforeIt() {
        loginAsDemo();
        String token = settings().getString("token", "");
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(reset, R.id.et_telephone, DEMO_PHONE);
        reset.findViewById(R.id.button_phone_code).performClick();
        awaitToast();
        type(reset, R.id.et_phone_code, server.lastSmsCode(DEMO_PHONE));
        type(reset, R.id.new_password_one, "newpw1");
        type(reset, R.id.new_password_two, "newpw1");
        reset.findViewById(R.id.button_modify).performClick();
        awaitStarted(reset);

        assertEquals(token, settings().getString("token", ""));
        ShiDaConsumeListActivity list = Robolectric.buildActivity(ShiDaConsumeListActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), awaitStarted(list).getComponent().getClassName());
        assertEquals("", settings().getString("token", ""));
    }
}
