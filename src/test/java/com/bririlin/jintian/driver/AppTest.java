package com.bririlin.jintian.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.bririlin.jintian.ui.widget.AutoListView;
import com.bririlin.jintian.utils.ApiUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend stand-in, with helpers to act as a person does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String DEMO_PHONE = "0912345678";
    protected static final String DEMO_PASSWORD = "123456";

    protected BackendServer server;
    private HttpServer other;

    @Before
    public void startBackend() throws Exception {
        // The backend listens on the port of the app's own host, so the app's requests reach it
        // with no change to the app.
        server = new BackendServer(URI.create(ApiUtils.getHost()).getPort());
        server.start();
    }

    @After
    public void stopBackend() {
        // Lets the answers still on their way land in this test, not in the next one.
        idleFor(200);
        // The stop always runs, even after answerEveryCallWith has already stopped the backend.
        server.stop();
        if (other != null) {
            other.stop(0);
        }
    }

    /** Puts in the stand-in's place a server that gives every call this answer, 300 ms late. */
    protected void answerEveryCallWith(String json) throws IOException {
        server.stop();
        // This binds the port the backend has just freed, so the stop above must come first or the
        // port is still taken.
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ApiUtils.getHost()).getPort()), 0);
        other.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            try {
                // The 300 ms delay keeps each answer in flight long enough for a test to close a
                // screen before it lands.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            // The length is the byte count of the UTF-8 body, which is not its character count
            // once the text holds Chinese.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
    }

    /** Idles the main looper for that long, so that the answers on their way land. */
    protected static void idleFor(long millis) {
        // This idles by wall-clock time, because Volley's answers come from real threads and only
        // real time lets them arrive.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** The live network threads of Volley's request queues; each queue starts four. */
    protected static long volleyThreads() {
        // Comparing this count before and after a test shows whether a screen left a request queue
        // running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Waits for the failure of the screen's first load, with the backend gone; pulls the list down
     * as a finger does, which starts a refresh, and checks that the refresh ends when it fails too.
     */
    protected static void assertAFailedRefreshEnds(AutoListView list) {
        // The first load's failure is awaited first, so the pull starts on a list that is no
        // longer loading.
        assertEquals("請求失敗，網絡超時", awaitToast());
        // Down at y 0, a move to y 1000, then up gives a 1000-pixel drag that pulls the header
        // open and, on release, starts the refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
        // Position 0 is the list's own header view, whose height shows whether the refresh is
        // open.
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(header.getLayoutParams().height > 0);
        // 300 ms lets the failed refresh come back; a height of 0 means the header closed.
        idleFor(300);
        assertEquals(0, header.getLayoutParams().height);
    }

    /** Idles the main looper until the condition holds, as Volley's answers land there. */
    protected static void await(BooleanSupplier condition) {
        // The 10-second cap makes a missing answer fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                // Sleeping 10 ms between checks gives the network threads time instead of
                // spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a toast and returns its text. */
    protected static String awaitToast() {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing the record makes the next awaitToast wait for a new toast rather than return
        // this one again.
        ShadowToast.reset();
        return text;
    }

    /** Waits for the activity to start another one and returns that Intent. */
    protected static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes what it returns, so the Intent is kept in the array; a
        // lambda can write to an array slot but not to a local.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static SharedPreferences settings() {
        return ApplicationControl.getInstance().getSharedPreferences("jrdr.setting", Context.MODE_PRIVATE);
    }

    /** Logs in through LoginActivity, which saves the token and the user's details. */
    protected static void login(String phone, String password) {
        // Clearing every setting first means only this login's token can end the wait below.
        settings().edit().clear().commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_telephone, phone);
        type(activity, R.id.et_password, password);
        activity.findViewById(R.id.button_login).performClick();
        await(() -> !settings().getString("token", "").isEmpty());
        // Takes the main screen's start off the shared record, so that awaitStarted waits for the next one.
        shadowOf(activity).getNextStartedActivity();
        ShadowToast.reset();
    }

    protected static void loginAsDemo() {
        login(DEMO_PHONE, DEMO_PASSWORD);
    }

    /** Tries to log in through LoginActivity and returns the toast it shows last. */
    protected static String tryLogin(String phone, String password) {
        // Unlike login, this leaves the saved settings as they are.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_telephone, phone);
        type(activity, R.id.et_password, password);
        activity.findViewById(R.id.button_login).performClick();
        return awaitToast();
    }

    /** The number of data rows, without the list's header and footer. */
    protected static int rows(ListView list) {
        // For example, 3 data rows with one header and one footer give an adapter count of 5.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of data row i, made by the list's adapter; its position in the list is i + headers. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Posts form fields (name, value, ...) to the stand-in, as the app's screens do, and returns its answer. */
    protected static JSONObject post(String path, String... fields) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        // Fields go in name, value pairs, so an odd count throws on the last name. Only values are
        // encoded: ("a", "1", "b", "x y") gives a=1&b=x+y.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUtils.getHost() + path).openConnection();
        // Asking for output turns the HttpURLConnection into a POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // A non-2xx answer throws here, and any body that is not JSON throws in the parse.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
