/*
 * Checks that a call asked for before CALL_PHONE is granted is held back. The call first starts
 * only the permission request. Then a grant delivered through onRequestPermissionsResult starts an
 * ACTION_CALL intent carrying the number that was given earlier.
 */
package com.bririlin.jintian.driver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallPermissionTest {

    @Test
    public void theGrantDialsTheNumberThatWasGiven() {
        BaseActivity activity = Robolectric.buildActivity(WarehouseAddressActivity.class).setup().get();
        activity.call("tel:0912345678");
        // Nothing is dialled yet: the permission is asked for first.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // Grants the permission in Robolectric's shadow application before delivering the result,
        // so the system state and the result array both say granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(BaseActivity.REQUEST_CALL_PERMISSION,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // getNextStartedActivity takes started intents in order, and the request intent was
        // already taken above, so this one is the dial.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0912345678", dial.getDataString());
    }
}
