/*
 * Drives WarehouseAddressActivity under Robolectric against the test server inherited from
 * AppTest. One test logs in as the demo user, waits for the warehouse contact fields to fill, then
 * clicks copy and checks both the toast and the clipboard text. The other test swaps the server
 * for a bare socket that accepts the connection and closes it without replying, and checks that
 * the copy button is disabled while loading and stays disabled after the load gives up.
 */
package com.bririlin.jintian.driver;

import android.app.Activity;
import android.content.ClipboardManager;
import android.widget.TextView;

import com.bririlin.jintian.utils.ApiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WarehouseAddressTest extends AppTest {

    @Test
    public void showsTheWarehouseContactAndCopiesItWithTheUsersNicknameAndId() {
        loginAsDemo();
        WarehouseAddressActivity activity = Robolectric.buildActivity(WarehouseAddressActivity.class).setup().get();
        // The other fields are read only after the name shows its expected value, so the asserts
        // below do not race the load.
        await(() -> text(activity, R.id.user_name).equals("今天集運倉"));
        assertEquals("13800138000", text(activity, R.id.tv_telephone));
        assertEquals("廣東省東莞市", text(activity, R.id.tv_city));
        assertEquals("虎門鎮港口路88號今天集運倉庫", text(activity, R.id.tv_address));
        assertEquals("service@example.com", text(activity, R.id.tv_email));

        assertTrue(activity.findViewById(R.id.button_copy).isEnabled());
        activity.findViewById(R.id.button_copy).performClick();
        assertEquals("已複製", awaitToast());
        // The expected clip is the name, telephone and city joined by full-width commas, then a
        // space and the street address, then a space and the logged-in nickname with " ID：" and
        // the id 1. The email is not part of it.
        assertEquals("今天集運倉，13800138000，廣東省東莞市 虎門鎮港口路88號今天集運倉庫 示範用戶 ID：1", clipboard(activity));
    }

    @Test
    public void theCopyButtonIsOffUntilTheAddressArrivesAndStaysOffWhenItFails() throws Exception {
        // Stopping the shared server frees its port, so the plain socket below can bind the same
        // port that ApiUtils.getHost() points the app at.
        server.stop();
        try (ServerSocket silent = new ServerSocket(URI.create(ApiUtils.getHost()).getPort())) {
            // The accept call waits at most ten seconds, so a request that never arrives fails the
            // test with a timeout instead of hanging it.
            silent.setSoTimeout(10000);
            WarehouseAddressActivity activity = Robolectric.buildActivity(WarehouseAddressActivity.class).setup().get();
            // The activity's connection is accepted and closed at once, so its request fails
            // without any HTTP answer.
            silent.accept().close();
            assertFalse(activity.findViewById(R.id.button_copy).isEnabled());
            // The button is checked again after the loading dialog closes, so it is seen to stay
            // off once the failure has been handled, not only before it.
            await(() -> !activity.dialog.isShowing());
            assertFalse(activity.findViewById(R.id.button_copy).isEnabled());
        }
    }

    /**
     * Returns the text of the first item of the primary clip. If nothing was copied,
     * getPrimaryClip gives null and this throws.
     */
    static String clipboard(Activity activity) {
        return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
