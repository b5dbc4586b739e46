/*
 * A Robolectric test that drives CityActivity's three region wheels with synthetic touch events
 * and checks the result it returns. drag scrolls the province wheel by whole rows, and tap selects
 * a visible row on the city and district wheels. touch sends each event and then drains the main
 * looper, so scrolling and selection settle before the next step. The expected names depend on the
 * region data the activity loads.
 */
package com.bririlin.jintian.city;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bririlin.jintian.driver.R;
import com.bririlin.jintian.kankan.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Test
    public void returnsTheThreeNamesAfterTurningTheWheels() {
        // visible() attaches the window so the wheels are measured and laid out; tap and drag rely
        // on those child positions and heights.
        Activity activity = Robolectric.buildActivity(CityActivity.class).setup().visible().get();
        WheelView province = activity.findViewById(R.id.id_province);
        WheelView city = activity.findViewById(R.id.id_city);
        WheelView district = activity.findViewById(R.id.id_district);

        drag(province, 2);
        tap(city, 1);
        tap(district, 2);
        assertEquals(2, province.getCurrentItem());
        assertEquals(1, city.getCurrentItem());
        activity.findViewById(R.id.btn_confirm).performClick();

        // 20 is the result code CityActivity sets on confirm. The names are the items at indexes
        // 2, 1 and 2 of the three wheels.
        assertEquals(20, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("南部", data.getStringExtra("provinceName"));
        assertEquals("高雄市", data.getStringExtra("cityName"));
        assertEquals("左營區", data.getStringExtra("districtName"));
    }

    /** Taps the row that shows the given item; the current one is in the middle. */
    private static void tap(WheelView wheel, int item) {
        // Item k sits k − current rows from the middle child. For example, with 5 children,
        // current 0 and item 2, the child is 5 / 2 + 2 − 0 = 4.
        View row = wheel.getChildAt(wheel.getChildCount() / 2 + item - wheel.getCurrentItem());
        // Aiming at the row's vertical centre keeps the tap clear of its edges.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, y);
        touch(wheel, MotionEvent.ACTION_UP, y);
    }

    /** Drags the wheel up by the given number of rows. */
    private static void drag(WheelView wheel, int rows) {
        float y = wheel.getHeight() * 0.8f;
        // The finger ends rows row-heights above the start plus one pixel, so the scroll just
        // passes the boundary. For example, height 500, rows 60 high and rows 2 move it from 400
        // to 400 − 120 − 1 = 279.
        float moved = y - rows * wheel.getChildAt(0).getHeight() - 1;
        touch(wheel, MotionEvent.ACTION_DOWN, y);
        // A halfway move comes before the final one, so the wheel sees a drag in steps rather than
        // a jump.
        touch(wheel, MotionEvent.ACTION_MOVE, (y + moved) / 2);
        touch(wheel, MotionEvent.ACTION_MOVE, moved);
        touch(wheel, MotionEvent.ACTION_UP, moved);
    }

    private static void touch(WheelView wheel, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is a fresh single-pointer event at the wheel's horizontal centre, with down
        // time and event time both set to now.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, wheel.getWidth() / 2f, y, 0));
        // Running the pending main-looper tasks lets scroll and selection callbacks finish before
        // the next event or assertion.
        ShadowLooper.idleMainLooper();
    }
}
