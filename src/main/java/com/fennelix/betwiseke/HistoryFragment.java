/*
 * Fetches the winning-history list with a Volley GET, parses each JSON entry into a Match and
 * regroups the matches under date headers for MatchAdapter. A shimmer placeholder covers the
 * content from view creation until the response arrives. An interstitial ad starts loading at the
 * same time and is shown at most once, right after a successful list load. The matchList and ad
 * fields are shared between onCreateView and the asynchronous callbacks.
 */
package com.fennelix.betwiseke;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fennelix.betwiseke.models.Match;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {
    private static final String HISTORY_URL = "https://tipsdata.example/api/history.php";

    private RecyclerView recyclerView;
    private MatchAdapter adapter;
    /**
     * This list is reused across loads and cleared at the start of loadMatches, so it holds only
     * the latest response.
     */
    private List<Match> matchList = new ArrayList<>();
    private TextView titleText;

    // Shimmer placeholder
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayout contentLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        titleText = view.findViewById(R.id.titleText);
        shimmerLayout = view.findViewById(R.id.shimmerViewContainer);
        contentLayout = view.findViewById(R.id.contentLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; its items are replaced once the network response is parsed.
        adapter = new MatchAdapter(requireContext());
        recyclerView.setAdapter(adapter);

        // Start shimmer
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        contentLayout.setVisibility(View.GONE);


        // The ad load starts immediately after initialize and does not wait for its empty
        // completion callback.
        MobileAds.initialize(requireContext(), initializationStatus -> { });
        loadInterstitialAd();

        titleText.setText("VIP Winning History Matches");
        loadMatches();

        return view;
    }
    /**
     * A non-null value means a loaded ad that has not yet been shown; the callbacks reset it to
     * null once the ad is dismissed or fails to show.
     */
    private InterstitialAd mInterstitialAd;
    private boolean isInterstitialLoading = false;
    /**
     * This flag is only ever set to true, so a given fragment instance shows at most one
     * interstitial.
     */
    private boolean interstitialShown = false;
    private void loadInterstitialAd() {
        // This guard keeps the fragment from starting a second load while one is pending or an ad
        // is already waiting.
        if (isInterstitialLoading || mInterstitialAd != null) {
            return; // Don't reload if already loading or loaded
        }
        isInterstitialLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(requireContext(), getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        isInterstitialLoading = false;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;    // Important: allow reload
                                loadInterstitialAd();      // Preload next ad
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                mInterstitialAd = null;
                                loadInterstitialAd();      // Try loading next anyway
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        // Clearing the loading flag lets a later call retry; nothing here retries
                        // automatically after a load failure.
                        isInterstitialLoading = false;
                    }
                });
    }
    private void showInterstitialAd() {
        // If the ad has not finished loading when the matches arrive, nothing is shown, and no
        // later attempt is made.
        if (mInterstitialAd != null && !interstitialShown) {
            interstitialShown = true;
            mInterstitialAd.show(requireActivity());
        }
    }

    /**
     * The key is the text before the first space of kickoffAt. LinkedHashMap keeps the dates in
     * first-seen order, so headers follow the response rather than sorted order: kickoffs "D1
     * 18:00", "D2 20:00", "D1 21:00" give D1 → [m1, m3] and D2 → [m2]. An empty kickoffAt splits
     * to a single empty string, so such matches share an "" group.
     */
    private Map<String, List<Match>> groupMatchesByDate(List<Match> matches) {
        Map<String, List<Match>> grouped = new LinkedHashMap<>();
        for (Match m : matches) {
            String date = m.getKickoffAt().split(" ")[0]; // Get just the date part
            if (!grouped.containsKey(date)) {
                grouped.put(date, new ArrayList<>());
            }
            grouped.get(date).add(m);
        }
        return grouped;
    }

    /**
     * The grouping is flattened into headers followed by their matches, so the example above
     * becomes ["D1", m1, m3, "D2", m2]; the adapter must tell String items from Match items.
     */
    private List<Object> buildGroupedList(List<Match> matches) {
        Map<String, List<Match>> grouped = groupMatchesByDate(matches);
        List<Object> finalList = new ArrayList<>();
        for (Map.Entry<String, List<Match>> entry : grouped.entrySet()) {
            finalList.add(entry.getKey()); // date header
            finalList.addAll(entry.getValue()); // matches
        }
        return finalList;
    }

    private void loadMatches() {
        // Clearing first prevents a repeated load from appending duplicates.
        matchList.clear();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, HISTORY_URL, null,
                response -> {
                    try {
                        // getString throws when "status" is absent, which lands in the catch
                        // below; a status other than "success" skips the branch and leaves the
                        // shimmer running.
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONArray array = response.getJSONArray("matches");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // optString defaults every missing field to an empty string, so an
                                // incomplete entry still becomes a Match.
                                String id = obj.optString("id", "");
                                String league = obj.optString("league", "");
                                String home = obj.optString("home_team", "");
                                String away = obj.optString("away_team", "");
                                String kickoffAt = obj.optString("kickoff_at", "");
                                String tip = obj.optString("tip", "");
                                String result = obj.optString("result", "");
                                String type = obj.optString("type", "");
                                matchList.add(new Match(id, league, home, away, kickoffAt, tip, result, type));
                            }

                            List<Object> groupedList = buildGroupedList(matchList);
                            adapter.setItems(groupedList); // groupedList = mixed strings/dates + matches


                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            showInterstitialAd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The response can arrive after the fragment is detached, so the toast is
                        // only shown while the fragment is still added.
                        if (isAdded()) {
                            Toast.makeText(getContext(), "Parse error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                error -> {
                    // On a network error the content area is revealed with whatever items the
                    // adapter already holds, which is empty on the first load.
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        Toast.makeText(getContext(), "Failed to load matches", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // Each call builds a new request queue rather than sharing one across loads.
        Volley.newRequestQueue(requireContext()).add(request);
    }

}
