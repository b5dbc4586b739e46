/*
 * Drives the main screen's bottom bar with no test backend running, since this class does not
 * extend AppTest. It clicks the dashboard item and then the notifications item. After each click
 * it checks which fragment the navigation host shows. It also checks that the bar, or the nav
 * controller, reports the same destination. The shown helper reads the host's primary navigation
 * fragment, which the navigation component keeps set to the current destination's fragment.
 */
package com.bririlin.jintian.driver;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.bririlin.jintian.driver.ui.dashboard.DashboardFragment;
import com.bririlin.jintian.driver.ui.home.HomeFragment;
import com.bririlin.jintian.driver.ui.notifications.NotificationsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BottomTabsTest {

    @Test
    public void theBottomBarSwitchesTabs() {
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);

        activity.findViewById(R.id.navigation_dashboard).performClick();
        // Idles the main looper so the fragment transaction posted by the navigation has run
        // before shown reads the host.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof DashboardFragment);
        assertEquals(R.id.navigation_dashboard, nav.getSelectedItemId());

        activity.findViewById(R.id.navigation_notifications).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof NotificationsFragment);
        // Asks the nav controller instead of the bar, so both sides of the bar-to-controller link
        // get checked across the two clicks.
        assertEquals(R.id.navigation_notifications,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    private static Fragment shown(BottomNavigationActivity activity) {
        // Reads the child fragment manager of the host, because the tab fragments live inside the
        // navigation host, not in the activity's own manager.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
