/*
 * Checks Home and History against the test servers' data. It covers match visibility with and
 * without a subscription, grouping of subscriber matches under date headers, banner rotation and
 * links, and history result icons. It also checks that leaving History while its request is
 * pending keeps the app running. Each test waits on list counts or screen text, since the data
 * arrives from the network.
 */
package com.fennelix.betwiseke;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void withoutSubscriptionMatchesAreHiddenAndUpgradeOpensPayment() {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The list fills even for a guest; only its container stays hidden.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(screen(main).contains("Today's Matches"));
        assertEquals(View.GONE, main.findViewById(R.id.matchesContainer).getVisibility());
        // VIP matches are listed and there is no subscription: the upgrade button shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnUpgrade).getVisibility());
        assertTrue(screen(main).contains("Upgrade to VIP"));

        click(main, R.id.btnUpgrade);
        next(main, PaymentActivity.class);
    }

    @Test
    public void subscriberSeesMatchesUnderDateHeadersInFirstSeenOrder() throws Exception {
        // subscribe(0) pays for the first plan, so Home opens in the VIP state.
        MainActivity main = subscribe(0);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(screen(main).contains("VIP Matches"));
        Button upgrade = main.findViewById(R.id.btnUpgrade);
        assertEquals("VIP Active", upgrade.getText().toString());
        assertFalse(upgrade.isEnabled());
        // An active subscription relabels the upgrade button, disables it and also hides it.
        assertEquals(View.GONE, upgrade.getVisibility());

        String today = LocalDate.now().toString(), tomorrow = LocalDate.now().plusDays(1).toString();
        // Rows are read through the adapter, so every row is included, not just the laid-out ones.
        String rows = rowTexts(list);
        // The server lists today, tomorrow, then today again: the later today match joins the first group.
        assertTrue(rows, rows.startsWith(today + "\nPremier League\nArsenal vs Chelsea\n15:00\n1X\nVIP\n"));
        assertTrue(rows.indexOf("Sevilla vs Valencia") < rows.indexOf(tomorrow));
        assertTrue(rows.indexOf(tomorrow) < rows.indexOf("Roma vs Lazio"));
        // A free match with no result shows the PENDING label.
        assertTrue(rows.contains("Gor Mahia vs AFC Leopards\n17:30\nOver 1.5\nFREE\nPENDING"));

        SwipeRefreshLayout refresh = main.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(refresh);
        idleUntil(() -> !refresh.isRefreshing());
        // The rows after a refresh must match exactly, so a reload must replace the list rather
        // than add to it.
        assertEquals(rows, rowTexts(list));
    }

    @Test
    public void bannersRotateEverySevenSecondsAndOpenTheirLinks() {
        MainActivity main = startApp();
        ImageView banner = main.findViewById(R.id.bannerImage);
        idleUntil(() -> {
            // Each pass advances the looper clock by 7 s, running the rotation timer until the
            // banners have loaded and the image has a click listener.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            return banner.hasOnClickListeners();
        });
        banner.performClick();
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("https://sportstips.example/vip", first.getDataString());

        // Another 7 s moves to the next banner, which has a different link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        banner.performClick();
        assertEquals("https://sportstips.example/register", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void historyListsPastMatchesWithTheirResults() {
        MainActivity main = startApp();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_history);
        idleUntil(() -> screen(main).contains("VIP Winning History Matches"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);

        List<View> rows = rows(list);
        // Rows 0 and 3 are date headers, newest first. Rows 1, 2 and 4 are matches whose icons
        // show won, lost and void.
        assertEquals(LocalDate.now().minusDays(1).toString() + "\n", texts(rows.get(0)));
        assertTrue(texts(rows.get(1)).contains("Bayern vs Dortmund"));
        assertEquals(LocalDate.now().minusDays(2).toString() + "\n", texts(rows.get(3)));
        int[] icons = {R.drawable.ic_tick_green, R.drawable.ic_cross_red, R.drawable.ic_void_purple};
        int[] matchRows = {1, 2, 4};
        for (int i = 0; i < 3; i++) {
            ImageView icon = rows.get(matchRows[i]).findViewById(R.id.resultIcon);
            // getCreatedFromResId tells which drawable resource the icon was set from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // A void match keeps its own label instead of falling back to PENDING.
        assertFalse(texts(rows.get(4)).contains("PENDING"));
    }

    @Test
    public void leavingHistoryBeforeItLoadsKeepsTheAppRunning() {
        MainActivity main = startApp();
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        // Switching tabs at once removes History before its answer arrives.
        nav.setSelectedItemId(R.id.nav_history);
        nav.setSelectedItemId(R.id.nav_about);
        // Long enough for the history answer to come back to the closed screen.
        long end = System.currentTimeMillis() + 3000;
        // Idles for 3 s of wall time so a late answer reaches the removed fragment. The test
        // passes if nothing throws and About is still shown.
        idleUntil(() -> System.currentTimeMillis() > end);
        assertTrue(screen(main).contains("Profile & About"));
    }
}
