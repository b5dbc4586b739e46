/*
 * The BackendServer listens on the port taken from the configured API host, so the app's requests
 * reach it. LoginActivity is laid out at a fixed 1080×1920, its visible texts are printed, and it
 * is drawn into a bitmap. The server is stopped in finally, so a failure in the activity still
 * frees the port.
 */
package com.bririlin.jintian.driver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririlin.jintian.utils.ApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.URI;

import backendstub.BackendServer;

/**
 * Starts the app as its host does: the backend stand-in first, then the launcher activity. Prints
 * the texts of the first screen and saves a screenshot to target/app-start.png. Run it with
 * mvn test -Dtest=AppStart (the default test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // URI.getPort gives -1 when the host string has no explicit port; otherwise the server
        // binds the same port the app calls.
        BackendServer server = new BackendServer(URI.create(ApiUtils.getHost()).getPort());
        server.start();
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            // Measured and laid out by hand at exactly 1080×1920, so drawing has a known size that
            // matches the bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            // Under native graphics mode this renders real pixels into the bitmap.
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/app-start.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are both skipped, together with all their children, so only
        // what would be on screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so placeholder texts appear in the output.
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so texts print top-down as the layout tree nests them.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
