/*
 * Checks the tips tabs of MainActivity. A subscriber sees each page's rows grouped under league
 * headers and ordered by kick-off, and a tab rebuilt after detach and attach loads the same rows
 * again. A non-subscriber gets a locked toast. An offline pull-to-refresh asks for a retry.
 * Tapping a tip opens MatchDetailsActivity, with the banner ad visible on alternate openings.
 * tipsTab waits for the page's fragment, then its view, then a non-empty adapter, in that order.
 */
package com.fennelix.betwiseke;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScrapedTipsTest extends AppTestBase {

    /** The list of the tips tab at the given position, once it has loaded. */
    static RecyclerView tipsTab(MainActivity main, int position) {
        ((ViewPager2) main.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        // ViewPager2's fragment adapter tags each page's fragment "f" plus its item id, which by
        // default is the position.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("f" + position);
        // A fragment can be added before its view exists, so the view is waited for separately.
        idleUntil(() -> tab.getView() != null);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // Rows arrive asynchronously, so an empty adapter just means they have not loaded yet.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void subscriberGetsEachPagesTipsGroupedByLeagueAndSortedByTime() throws Exception {
        MainActivity main = subscribe(0);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("Today's Free Tips", tabs.getTabAt(0).getText());
        String today = rowTexts(tipsTab(main, 0));
        // The rows read as a league header, then per match its time, both teams, tip and odds.
        // Here 18:30 comes before 21:00.
        assertEquals("Other League\n18:30\nCeltic\nRangers\n1\n2.05\n21:00\nPorto\nBenfica\nGG\n1.75\n", today);

        assertEquals("Pro Free Tips", tabs.getTabAt(1).getText());
        String proFree = rowTexts(tipsTab(main, 1));
        // Empty odds give a blank line. Premier League's 13:30 and 19:00 matches come before Serie
        // A.
        assertEquals("Premier League\n13:30\nFulham\nBrentford\nOver 1.5\n\n19:00\nEverton\nWolves\n1X\n\n"
                + "Serie A\n16:00\nTorino\nGenoa\nX2\n\n", proFree);
        // ATP entries are left out of this tab.
        assertFalse(proFree.contains("ATP"));

        // A tab whose view is destroyed and made again (as on a back stack) loads once more.
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment tab = fragments.findFragmentByTag("f1");
        // Detaching destroys the tab's view and attaching makes a new one. commitNow runs both
        // steps at once.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The rebuilt view must load the same rows as the first time.
        assertEquals(proFree, rowTexts(list));
    }

    @Test
    public void tipsAreLockedWithoutSubscription() {
        startApp();
        idleUntil(() -> ShadowToast.showedToast("🔒 Upgrade to unlock matches."));
    }

    @Test
    public void offlineRefreshAsksToRetry() throws Exception {
        MainActivity main = subscribe(0);
        RecyclerView list = tipsTab(main, 0);
        setOnline(false);
        // The refresh layout is the list's direct parent.
        pullToRefresh((SwipeRefreshLayout) ((View) list.getParent()));
        assertEquals("No internet connection. Swipe down to retry.", lastToast());
    }

    @Test
    public void tapOnTipOpensDetailsWithBannerAdOnEveryOtherOpening() throws Exception {
        MainActivity main = subscribe(0);
        List<View> rows = rows(tipsTab(main, 1));
        // Row 0 is the Premier League header, so row 1 is the Fulham vs Brentford tip.
        rows.get(1).performClick();
        MatchDetailsActivity details = next(main, MatchDetailsActivity.class);
        String shown = screen(details);
        assertTrue(shown, shown.startsWith("Fulham vs Brentford\nFulham\nBrentford\nKick-off: 13:30\nPrediction: Over 1.5\nOdds: \n"));
        // First opening shows the ad, the second hides it and the third shows it again.
        assertEquals(View.VISIBLE, details.findViewById(R.id.adView).getVisibility());

        rows.get(1).performClick();
        assertEquals(View.GONE, next(main, MatchDetailsActivity.class).findViewById(R.id.adView).getVisibility());
        rows.get(1).performClick();
        assertEquals(View.VISIBLE, next(main, MatchDetailsActivity.class).findViewById(R.id.adView).getVisibility());
    }
}
