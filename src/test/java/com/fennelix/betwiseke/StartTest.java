/*
 * Covers the start-up paths of MainActivity. On a first run it finishes at once and opens
 * onboarding. After start-up, the bottom navigation switches between home, history and about, and
 * home still shows its tabs after a round trip. Offline, a retry screen without bottom navigation
 * stays until a retry finds the network.
 */
package com.fennelix.betwiseke;

import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunGoesToOnboarding() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first run MainActivity finishes itself straight away.
        assertTrue(main.isFinishing());
        next(main, OnboardingActivity.class);
    }

    @Test
    public void tabsSwitchAndKeepWorking() {
        MainActivity main = startApp();
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        assertTrue(screen(main).contains("Today's Matches"));

        nav.setSelectedItemId(R.id.nav_history);
        idleUntil(() -> screen(main).contains("VIP Winning History Matches"));
        nav.setSelectedItemId(R.id.nav_about);
        // Runs the fragment switch the selection posted before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(main).contains("Profile & About"));
        nav.setSelectedItemId(R.id.nav_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(main).contains("Today's Matches"));
        // Home must rebuild its tab pages after coming back, not just its title.
        assertTrue(screen(main).contains("Pro Free Tips"));
    }

    @Test
    public void offlineShowsNoInternetUntilRetryFindsNetwork() {
        setOnline(false);
        MainActivity main = startApp();
        // No bottom navigation means the no-internet layout is shown instead of the main one.
        assertNull(main.findViewById(R.id.bottom_navigation));
        click(main, R.id.btnRetry);
        // Retrying while still offline changes nothing.
        assertNull(main.findViewById(R.id.bottom_navigation));

        setOnline(true);
        click(main, R.id.btnRetry);
        // Once a retry succeeds, the main layout with its navigation is in place.
        assertFalse(main.findViewById(R.id.bottom_navigation) == null);
        idleUntil(() -> screen(main).contains("Today's Matches"));
    }
}
