/*
 * Lists football match tips scraped from a web page and grouped by league, for the list type
 * passed in the fragment's arguments. On view creation and on each swipe-to-refresh it checks the
 * subscription. Without one it clears the list; with one it checks connectivity and runs the fetch
 * on a single background thread. The fetch picks one of two pages by type, drops ATP entries, and
 * posts the result back to the UI thread. There the matches are grouped by league, sorted by time
 * and handed to ScrapMatchAdapter. The executor is shut down when the view is destroyed and
 * recreated when a new view is made.
 */
package com.fennelix.betwiseke;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennelix.betwiseke.adapters.ScrapMatchAdapter;
import com.fennelix.betwiseke.models.ScrapModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MatchListFragment extends Fragment {

    /**
     * Arguments key for the list type read in onViewCreated.
     */
    private static final String ARG_TYPE = "type";
    private String type;
    private ScrapMatchAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * One worker thread, so a refresh started while a fetch runs waits in the queue behind it
     * instead of running alongside it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Use this factory so the type survives fragment re-creation through the arguments Bundle.
     */
    public static MatchListFragment newInstance(String type) {
        MatchListFragment fragment = new MatchListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to "today" when there are no arguments or no stored type. Only "pro-free", in
        // any letter case, picks the first source; every other value reads the second source for
        // today's date.
        type = getArguments() != null ? getArguments().getString(ARG_TYPE, "today") : "today";

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        adapter = new ScrapMatchAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(this::refreshMatches);

        // onDestroyView shuts the executor down, and a shut-down executor rejects new tasks, so a
        // fresh one is made for the new view.
        if (executor.isShutdown()) executor = Executors.newSingleThreadExecutor();
        checkSubscriptionAndLoad();
    }

    /**
     * Gate for both the first load and every refresh. When the check fails it stops both spinners
     * and empties the list, so matches from an earlier load do not stay visible.
     */
    private void checkSubscriptionAndLoad() {
        if (PaymentActivity.hasActiveSubscription(requireContext())) {
            loadMatches();
        } else {
            showLoading(false);
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getContext(), "🔒 Upgrade to unlock matches.", Toast.LENGTH_SHORT).show();
            // Ensure adapter clears old data when no subscription
            adapter.setGroupedData(new LinkedHashMap<>());
        }
    }

    private void refreshMatches() {
        checkSubscriptionAndLoad();
    }

    /**
     * Posts to the UI thread so the worker thread can call it, and does nothing once the fragment
     * has no activity. Hiding also stops the swipe spinner.
     */
    private void showLoading(boolean isLoading) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            if (!isLoading) swipeRefresh.setRefreshing(false);
        });
    }

    private void loadMatches() {
        showLoading(true);

        // Check network before executing
        if (!isNetworkAvailable()) {
            // The refresh spinner is stopped here too, since this path returns before any fetch
            // that would stop it.
            showLoading(false);
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getContext(), "No internet connection. Swipe down to retry.", Toast.LENGTH_LONG).show();
            return;
        }

        // Runs on the executor thread, because the Jsoup fetches block on the network and must
        // stay off the main thread. Any exception from fetching or parsing lands in the catch
        // below.
        executor.execute(() -> {
            try {
                List<ScrapModel> rawMatches;
                if ("pro-free".equalsIgnoreCase(type)) {
                    rawMatches = fetchProfree();
                } else {
                    rawMatches = fetchFeedinco(false);
                }
                // Both fetchers always return a list, never null, so filterLeagues can iterate it
                // directly.
                rawMatches = filterLeagues(rawMatches);

                // Only update UI if fragment is still active
                if (getActivity() != null) {
                    List<ScrapModel> finalMatches = rawMatches;
                    getActivity().runOnUiThread(() -> {
                        // The fragment can be detached between posting and running, so views and
                        // context are touched only while it is still added.
                        if (!isAdded()) return;
                        showLoading(false);
                        swipeRefresh.setRefreshing(false);

                        if (finalMatches != null && !finalMatches.isEmpty()) {
                            Map<String, List<ScrapModel>> grouped = groupMatchesByLeague(finalMatches);
                            adapter.setGroupedData(grouped);
                        } else {
                            Toast.makeText(getContext(), "No matches available right now.", Toast.LENGTH_SHORT).show();
                            adapter.setGroupedData(new LinkedHashMap<>());
                        }
                    });
                }
            } catch (Exception e) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (!isAdded()) return;
                        showLoading(false);
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(getContext(),
                                "Failed to load matches. Check your connection and swipe to retry.",
                                Toast.LENGTH_LONG).show();
                    });
                }
            }
        });
    }

    /**
     * Drops entries whose league contains "ATP" in any letter case: "atp Tour" goes and "WTA Tour"
     * stays. A null league is kept, and the order is preserved.
     */
    private List<ScrapModel> filterLeagues(List<ScrapModel> matches) {
        List<ScrapModel> filteredMatches = new ArrayList<>();
        for (ScrapModel match : matches) {
            if (match.league != null && match.league.toUpperCase().contains("ATP")) {
                continue; // skip ATP league matches
            }
            filteredMatches.add(match);
        }
        return filteredMatches;
    }

    /**
     * Reads today's tips page with one blocking GET and a 30 s timeout, and maps each match card
     * to a ScrapModel. Missing parts become empty strings. Odds are never set here, and home and
     * away are set only when the card has at least two bold spans.
     */
    private List<ScrapModel> fetchProfree() throws Exception {
        List<ScrapModel> results = new ArrayList<>();
        String url = "https://www.sportytrader.com/en/betting-tips/football/today/";

        Document doc = Jsoup.connect(url)
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64)")
                .timeout(30000) // 30 seconds timeout
                .get();

        Elements matches = doc.select("div.card__container.bg-white");

        Set<String> uniqueKeys = new HashSet<>();

        for (Element card : matches) {
            ScrapModel model = new ScrapModel();

            // The backslash escapes the colon in the class name "dark:text-white" so the CSS
            // selector parses it as part of the name.
            Element leagueElement = card.selectFirst("p.dark\\:text-white.text-sm");
            model.league = leagueElement != null ? leagueElement.text().trim() : "";

            Elements teamSpans = card.select("span.font-semibold");
            if (teamSpans.size() >= 2) {
                model.home = teamSpans.get(0).text().trim();
                model.away = teamSpans.get(1).text().trim();
            }

            Element timeElement = card.selectFirst("p.font-bold");
            model.time = timeElement != null ? timeElement.text().trim() : "";

            Element tipElement = card.selectFirst("p.text-center.font-semibold");
            model.tip = tipElement != null ? tipElement.text().trim() : "";

            // Cards with the same home, away and time, for example key "A-B-18:00", are kept once,
            // and the first one wins.
            String key = model.home + "-" + model.away + "-" + model.time;
            if (!uniqueKeys.contains(key)) {
                uniqueKeys.add(key);
                results.add(model);
            }
        }

        return results;
    }

    /**
     * Reads the predictions page for today, or for tomorrow when isTomorrow is true, and maps each
     * event block to a ScrapModel. The only call here passes false. League is not set by this
     * method.
     */
    private List<ScrapModel> fetchFeedinco(boolean isTomorrow) throws Exception {
        List<ScrapModel> results = new ArrayList<>();
        Set<String> uniqueKeys = new HashSet<>();

        Calendar cal = Calendar.getInstance();
        if (isTomorrow) cal.add(Calendar.DATE, 1);

        // Calendar.MONTH counts from 0, hence the +1. %02d pads to two digits, so month index 2
        // becomes "03" and day 7 becomes "07".
        String date = String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        String url = "https://www.feedinco.com/predictions?date=" + date;

        Document doc = Jsoup.connect(url)
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64)")
                .timeout(30000) // 30 seconds timeout
                .get();

        Elements matchBlocks = doc.select("div[itemprop=broadcastOfEvent]");

        for (Element block : matchBlocks) {
            Element homeTeamEl = block.selectFirst("div[itemprop=homeTeam]");
            Element awayTeamEl = block.selectFirst("div[itemprop=awayTeam]");

            // Blocks without both team elements are skipped, so every kept model has home and away
            // set.
            if (homeTeamEl == null || awayTeamEl == null) continue;

            ScrapModel model = new ScrapModel();
            model.home = homeTeamEl.text().trim();
            model.away = awayTeamEl.text().trim();

            // Takes the first element, in document order, that is either a div whose class
            // contains "snames" or a time element.
            Element matchTimeEl = block.selectFirst("div[class*=snames], time");
            model.time = matchTimeEl != null ? matchTimeEl.text().trim() : "";

            Element tipsOddsContainer = block.selectFirst("div[class*=tips_odds]");
            if (tipsOddsContainer != null) {
                // Only direct div children count: the first holds the tip and the second the odds.
                // With a single child, the odds stay unset.
                Elements tipInnerDivs = tipsOddsContainer.select("> div");
                if (tipInnerDivs.size() >= 1) {
                    model.tip = tipInnerDivs.get(0).text().trim();
                }
                if (tipInnerDivs.size() >= 2) {
                    model.odds = tipInnerDivs.get(1).text().trim();
                }
            }

            // Same de-duplication as fetchProfree: the first block for each home-away-time key is
            // kept.
            String key = model.home + "-" + model.away + "-" + model.time;
            if (!uniqueKeys.contains(key)) {
                uniqueKeys.add(key);
                results.add(model);
            }
        }
        return results;
    }

    /**
     * Groups matches in a LinkedHashMap so leagues keep the order in which they first appear. Null
     * or empty leagues share the key "Other League".
     */
    private Map<String, List<ScrapModel>> groupMatchesByLeague(List<ScrapModel> matches) {
        Map<String, List<ScrapModel>> grouped = new LinkedHashMap<>();
        for (ScrapModel match : matches) {
            String league = match.league != null && !match.league.isEmpty() ? match.league : "Other League";
            grouped.computeIfAbsent(league, k -> new ArrayList<>()).add(match);
        }
        // Sort by time within each league
        for (List<ScrapModel> list : grouped.values()) {
            // Plain string comparison, not clock order: "10:00" sorts before "9:00" because '1'
            // comes before '9'. Time is never null here because both fetchers set it.
            list.sort((m1, m2) -> m1.time.compareToIgnoreCase(m2.time));
        }
        return grouped;
    }

    // Helper method to check if internet is available
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) requireContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancel any ongoing background tasks
        if (executor != null) {
            // shutdownNow interrupts the running fetch and drops queued ones. Work already posted
            // to the UI thread still checks isAdded before touching views.
            executor.shutdownNow();
        }
    }
}
