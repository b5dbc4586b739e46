/*
 * Checks the login screen's start-up choice, which here depends only on what is stored in the app
 * settings before the activity is built. With no token, the form stays open and fills the phone
 * field with the saved number. With a saved token, it starts the main screen and finishes itself.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void withoutATokenTheLoginFormShowsTheSavedNumber() {
        AppTest.settings().edit().putString("telephone", "0912345678").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // Null means the screen started nothing, so the user stays on the form.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("0912345678", ((EditText) activity.findViewById(R.id.et_telephone)).getText().toString());
    }

    @Test
    public void aSavedTokenGoesOnToTheMainScreen() {
        AppTest.settings().edit().putString("token", "t").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BottomNavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
