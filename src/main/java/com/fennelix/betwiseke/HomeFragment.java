/*
 * Runs the home screen: on creation it queues a banner request and a matches request, sets up two
 * tabs of MatchListFragment pages, and loads ads. Kept matches are grouped by the date part of
 * their kickoff into a mixed list of String headers and Match rows for MatchAdapter, while a
 * Handler rotates banner images every 7000 ms while the fragment is active.
 * PaymentActivity.hasActiveSubscription is read in several places to switch the title, upgrade
 * controls, match views and ads between VIP and non-VIP states. onResume reapplies these states
 * and restarts rotation, and onPause and onDestroyView stop rotation and release ads. The upgrade
 * button may show an interstitial before opening the payment screen.
 */
package com.fennelix.betwiseke;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fennelix.betwiseke.models.Banner;
import com.fennelix.betwiseke.models.Match;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Endpoint for the matches GET request. Its JSON is expected to carry "status" and a "matches"
     * array.
     */
    private static final String MATCHES_URL = "https://sportstips.example/api/matches.php";
    /**
     * Endpoint for the banner GET request. Only its "status" field is read.
     */
    private static final String BANNER_URL  = "https://sportstips.example/api/get_banners.php";
    /**
     * Request code passed with the payment screen intent in startPaymentActivity.
     */
    private static final int PAYMENT_REQUEST_CODE = 1001;

    private RecyclerView recyclerView;
    private MatchAdapter adapter;
    private final List<Match> matchList = new ArrayList<>();
    private TextView titleText;
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayout contentLayout, matchesContainer, noMatchesLayout, upgradeLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noMatchesText;
    private Button btnUpgrade;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Flattened output of buildGroupedList. Each date String is followed by its Match objects, and
     * the list is handed to the adapter.
     */
    private List<Object> groupedItems = new ArrayList<>();
    /**
     * Kept in step with interstitialAd by every load, dismiss and failure callback, so true means
     * an ad object was delivered.
     */
    private boolean interstitialLoaded = false;
    private boolean interstitialShownOnVisible = false; // track if shown for current active state

    private final List<Banner> bannerList = new ArrayList<>();
    /**
     * Index of the next banner to display. The rotation runnable wraps it back to 0 once it
     * reaches the list size.
     */
    private int currentBannerIndex = 0;
    /**
     * Carries the banner runnable. Removing callbacks from it is how rotation stops on pause and
     * on view destruction.
     */
    private Handler bannerHandler = new Handler();
    private Runnable bannerRunnable;

    // Track if fragment is active/visible
    private boolean isFragmentActive = false;

    /**
     * Empty public constructor, which the fragment framework needs to recreate the fragment.
     */
    public HomeFragment() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout is inflated without being attached, because the framework attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Views must be bound before setupRecyclerView and setupSwipeRefresh, which use
        // recyclerView and swipeRefreshLayout.
        initializeViews(view);
        setupRecyclerView();
        setupSwipeRefresh();

        // Both loads only queue Volley requests. Their responses arrive later on the main thread
        // and fill the banner list and the match list.
        loadBanner();
        loadMatches();

        // Assigned after both requests are queued. Their callbacks run later, and
        // applySubscriptionVisibility below is the place that reads it.
        matchesContainer = view.findViewById(R.id.matchesContainer);

        // === Setup Tabs and ViewPager ===
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        // The pager is fed by an adapter tied to the host activity's FragmentManager and
        // lifecycle, not to this fragment's.
        ViewPager2 viewPager = view.findViewById(R.id.viewPager);
        String[] tabTitles = {"Today's Free Tips", "Pro Free Tips"};

        // Each page is created on demand by position. The page count is tied to the title array,
        // so adding a title adds a page.
        FragmentStateAdapter tabsAdapter = new FragmentStateAdapter(requireActivity()) {
            @Override
            public Fragment createFragment(int position) {
                // Position 0 maps to "today" and every other position to "pro-free", as the titles.
                return MatchListFragment.newInstance(position == 0 ? "today" : "pro-free");
            }

            @Override
            public int getItemCount() {
                return tabTitles.length;
            }
        };

        // The adapter must be set before TabLayoutMediator.attach(), which reads the pager's
        // adapter to build the tabs.
        viewPager.setAdapter(tabsAdapter);

        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(tabTitles[position])
        ).attach();

        // Posted so it runs after the mediator has created the tab views. The first child of the
        // TabLayout is used as the row that holds one view per tab.
        tabLayout.post(() -> {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                View tabView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                if (tabView != null) {
                    tabView.setBackgroundResource(R.drawable.tab_background);
                }
            }
        });

        // === AdMob Setup ===
        adView = view.findViewById(R.id.adView);
        // The completion callback does nothing, so ad requests are not held back until
        // initialization finishes.
        MobileAds.initialize(requireContext(), initializationStatus -> {
            // AdMob initialized
        });
        // Starts the first interstitial load early, so it may be ready when VIP visibility or the
        // upgrade button first wants to show it.
        loadInterstitialAd();  // Load interstitial ad

        // Apply subscription-dependent visibility and ads
        applySubscriptionVisibility();

        return view;
    }

    /**
     * Switches match views and ads by subscription state, and is called from onCreateView and
     * onResume. In the VIP state it shows the match views, resumes and reloads the banner ad, and
     * shows a ready interstitial at most once until a non-VIP pass clears
     * interstitialShownOnVisible. In the non-VIP state it hides the match views, shimmer and empty
     * message, and pauses the ad view.
     */
    private void applySubscriptionVisibility() {
        boolean vipActive = PaymentActivity.hasActiveSubscription(requireContext());
        if (!isAdded()) return;

        if (vipActive) {
            // Show all and load ads
            if (matchesContainer != null) matchesContainer.setVisibility(View.VISIBLE);
            if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);

            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                adView.resume();
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            // Show interstitial if loaded and not yet shown while VIP is active
            if (interstitialLoaded && interstitialAd != null && !interstitialShownOnVisible) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // After dismissal the used ad is cleared and a new one is loaded. After a
                        // failed show it is only cleared, so no later show is possible until
                        // another load runs.
                        interstitialAd = null;
                        interstitialLoaded = false;
                        loadInterstitialAd(); // preload next
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitialAd = null;
                        interstitialLoaded = false;
                    }
                });
                if (getActivity() != null) {
                    try {
                        interstitialAd.show(getActivity());
                    } catch (Exception e) {}
                }
                interstitialShownOnVisible = true;
            }
        } else {
            // Hide all and clean up ads
            if (matchesContainer != null) matchesContainer.setVisibility(View.GONE);
            if (recyclerView != null) recyclerView.setVisibility(View.GONE);
            if (shimmerLayout != null) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
            if (noMatchesLayout != null) noMatchesLayout.setVisibility(View.GONE);

            if (adView != null) {
                adView.setVisibility(View.GONE);
                try {
                    // Paused, not destroyed: the same view loads again once VIP is active.
                    adView.pause();
                } catch (Exception e) {}
            }

            interstitialShownOnVisible = false; // Reset for next time VIP active again
        }
    }

    /**
     * Requests an interstitial asynchronously, and the callback stores the result in
     * interstitialAd and interstitialLoaded. requireContext means it must run while the fragment
     * is attached, because it throws otherwise.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(requireContext(),
                getString(R.string.admob_interstitial_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // A newly loaded ad replaces any earlier one. Both show paths check this
                        // field for null, so it counts only once set.
                        interstitialAd = ad;
                        interstitialLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        interstitialLoaded = false;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the banner runnable is reposted below, because the runnable returns at once
        // while this flag is false.
        isFragmentActive = true;
        // Refreshes the title and upgrade controls on each resume, so returning from the payment
        // screen reflects a new subscription.
        updatePaymentUI();
        applySubscriptionVisibility(); // check subscription and handle UI/ads
        // Rotation resumes only if a banner load has already produced both a list and a runnable.
        // The first image then appears after the 7000 ms delay.
        if (!bannerList.isEmpty() && isAdded() && bannerRunnable != null) {
            bannerHandler.postDelayed(bannerRunnable, 7000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
        // Removing the pending runnable stops rotation. The isFragmentActive check inside the
        // runnable also covers a run that is already executing.
        bannerHandler.removeCallbacks(bannerRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFragmentActive = false;
        bannerHandler.removeCallbacks(bannerRunnable);
        // The banner ad view is destroyed here, and pause and resume are used only while the view
        // exists.
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {}
            adView = null;
        }
        // interstitialLoaded may stay true after this, but both show paths also require a non-null
        // interstitialAd, so no show follows.
        interstitialAd = null;
    }

    /**
     * Binds the views and sets the loading state: shimmer running and content hidden until the
     * first matches callback calls showMatchesList or showNoMatchesMessage.
     */
    private void initializeViews(View view) {
        recyclerView      = view.findViewById(R.id.recyclerView);
        titleText         = view.findViewById(R.id.titleText);
        shimmerLayout     = view.findViewById(R.id.shimmerViewContainer);
        contentLayout     = view.findViewById(R.id.contentLayout);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        noMatchesLayout   = view.findViewById(R.id.noMatchesLayout);
        noMatchesText     = view.findViewById(R.id.noMatchesText);
        upgradeLayout     = view.findViewById(R.id.upgradeLayout);
        btnUpgrade        = view.findViewById(R.id.btnUpgrade);

        // The upgrade button leads to the payment screen through openPaymentActivity, which may
        // show an interstitial first.
        btnUpgrade.setOnClickListener(v -> openPaymentActivity());

        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        contentLayout.setVisibility(View.GONE);
        if (noMatchesLayout != null) {
            noMatchesLayout.setVisibility(View.GONE);
        }

        updatePaymentUI();
    }

    /**
     * A pull reloads both matches and banners. The spinner stops in either matches callback, so
     * the banner result does not affect it.
     */
    private void setupSwipeRefresh() {
        if (swipeRefreshLayout == null) return;

        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadMatches();
            loadBanner();
        });

        swipeRefreshLayout.setColorSchemeResources(
                R.color.primaryColor,
                R.color.teal_700,
                R.color.green
        );
    }

    /**
     * The adapter starts empty and receives the grouped list only after a successful non-empty
     * matches response.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new MatchAdapter(requireContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches the banner endpoint and, when its status is "success", fills bannerList and
     * (re)starts rotation. The response decides only whether to proceed, and the three entries
     * come from objects built here. Parse and network errors show a Toast only while attached.
     */
    private void loadBanner() {
        JsonObjectRequest bannerRequest = new JsonObjectRequest(
                Request.Method.GET,
                BANNER_URL,
                null,
                response -> {
                    try {
                        if (response.getString("status").equals("success")) {
                            JSONArray bannersArray = new JSONArray();

                            JSONObject banner1 = new JSONObject();
                            banner1.put("title", "Daily Tips Ad");
                            banner1.put("image_url", "https://sportstips.example/images/banner1.jpg");
                            banner1.put("redirect_url", "https://sportstips.example/vip");
                            bannersArray.put(banner1);

                            JSONObject banner2 = new JSONObject();
                            banner2.put("title", "Big Wins Ad");
                            banner2.put("image_url", "https://sportstips.example/images/banner2.jpg");
                            banner2.put("redirect_url", "https://sportstips.example/register");
                            bannersArray.put(banner2);

                            JSONObject banner3 = new JSONObject();
                            banner3.put("title", "Subscribe Ad");
                            banner3.put("image_url", "https://sportstips.example/images/banner3.jpg");
                            banner3.put("redirect_url", "https://sportstips.example/subscribe");
                            bannersArray.put(banner3);

                            // The list is cleared before refilling, so a pull to refresh replaces
                            // the banners instead of adding duplicates.
                            bannerList.clear();
                            for (int i = 0; i < bannersArray.length(); i++) {
                                JSONObject obj = bannersArray.getJSONObject(i);
                                String title = obj.getString("title");
                                String imageUrl = obj.getString("image_url");
                                String redirectUrl = obj.getString("redirect_url");
                                bannerList.add(new Banner(title, imageUrl, redirectUrl));
                            }

                            // Restarting replaces the previous runnable, so repeated refreshes
                            // keep one rotation loop.
                            startBannerRotation();
                        }
                    } catch (Exception e) {
                        if (isAdded()) {
                            Toast.makeText(requireContext(), "Banner parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                error -> {
                    if (isAdded()) {
                        Toast.makeText(requireContext(),
                                "Banner load failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        // Queuing needs a context, so a call made while detached sends nothing.
        if (isAdded()) {
            Volley.newRequestQueue(requireContext()).add(bannerRequest);
        }
    }

    /**
     * Installs a self-rescheduling runnable that shows one banner every 7000 ms. With 3 banners
     * the index runs 0, 1, 2, then reaches 3 and wraps to 0. The wrap check also covers a refresh
     * that returns fewer banners than the current index.
     */
    private void startBannerRotation() {
        if (bannerList.isEmpty() || !isAdded()) return;
        // The old runnable is removed before the field is reassigned, because afterwards it could
        // not be removed anymore.
        bannerHandler.removeCallbacks(bannerRunnable);

        bannerRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isFragmentActive || !isAdded()) return;
                if (currentBannerIndex >= bannerList.size()) currentBannerIndex = 0;

                Banner banner = bannerList.get(currentBannerIndex);
                try {
                    Glide.with(requireContext())
                            .load(banner.getImageUrl())
                            .placeholder(R.drawable.banner)
                            .error(R.drawable.banner)
                            .into((ImageView) getView().findViewById(R.id.bannerImage));

                    // The click listener captures the banner drawn in this run, so a tap opens the
                    // link of the image currently on screen.
                    getView().findViewById(R.id.bannerImage).setOnClickListener(v -> {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getRedirectUrl()));
                            startActivity(intent);
                        } catch (Exception e) {
                            // ACTION_VIEW with no app able to handle the link throws, and that
                            // case lands here.
                            Toast.makeText(requireContext(), "Invalid banner link", Toast.LENGTH_SHORT).show();
                        }
                    });

                    currentBannerIndex++;

                    // Rescheduling is checked again because the fragment may have been paused or
                    // detached while the image load was being set up.
                    if (isFragmentActive && isAdded()) {
                        bannerHandler.postDelayed(this, 7000);
                    }
                } catch (IllegalStateException e) {
                    // Fragment detached, ignore
                }
            }
        };

        if (isAdded()) {
            bannerHandler.postDelayed(bannerRunnable, 7000);
        }
    }

    /**
     * Fetches matches and keeps only those whose type is "free" or "vip", ignoring case. It then
     * shows either the grouped list or the empty message. hasVipMatch, together with the
     * subscription state, decides whether the upgrade button is visible. A non-success status, a
     * parse error or a network error all end in the empty message with the button hidden.
     */
    private void loadMatches() {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                MATCHES_URL,
                null,
                response -> {
                    // The spinner is cleared first, so it stops even if parsing then fails.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    try {
                        if ("success".equals(response.getString("status"))) {
                            JSONArray arr = response.getJSONArray("matches");
                            // Cleared on every successful response so a refresh replaces the
                            // previous matches.
                            matchList.clear();
                            boolean hasVipMatch = false;

                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                // optString gives an empty string for a missing field, so an
                                // incomplete match still parses instead of jumping to the catch
                                // block.
                                String id = obj.optString("id");
                                String league = obj.optString("league");
                                String home = obj.optString("home_team");
                                String away = obj.optString("away_team");
                                String kickoff = obj.optString("kickoff_at");
                                String tip = obj.optString("tip");
                                String result = obj.optString("result");
                                String type = obj.optString("type");

                                // Example: types "free", "VIP" and "other" keep the first two, and
                                // hasVipMatch becomes true because of "VIP".
                                if ("free".equalsIgnoreCase(type) || "vip".equalsIgnoreCase(type)) {
                                    matchList.add(new Match(id, league, home, away, kickoff, tip, result, type));
                                }

                                if ("vip".equalsIgnoreCase(type)) {
                                    hasVipMatch = true;
                                }
                            }

                            // When nothing is kept, the adapter keeps its old items but the
                            // RecyclerView is hidden by showNoMatchesMessage.
                            if (matchList.isEmpty()) {
                                showNoMatchesMessage();
                            } else {
                                showMatchesList();
                                groupedItems = buildGroupedList(matchList);
                                if (adapter != null) {
                                    adapter.setItems(groupedItems);
                                }
                            }

                            // Check for subscription and update upgrade button
                            boolean vipActive = PaymentActivity.hasActiveSubscription(requireContext());
                            if (btnUpgrade != null) {
                                // Shown only when the response contains a VIP match and there is
                                // no active subscription.
                                btnUpgrade.setVisibility(hasVipMatch && !vipActive ? View.VISIBLE : View.GONE);
                            }

                        } else {
                            showNoMatchesMessage();
                            if (btnUpgrade != null) {
                                btnUpgrade.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        showNoMatchesMessage();
                        if (btnUpgrade != null) {
                            btnUpgrade.setVisibility(View.GONE);
                        }
                    }
                },
                error -> {
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    showNoMatchesMessage();
                    if (btnUpgrade != null) {
                        btnUpgrade.setVisibility(View.GONE);
                    }
                });

        if (isAdded()) {
            Volley.newRequestQueue(requireContext()).add(request);
        }
    }

    /**
     * Ends loading and shows the empty state: content visible, list hidden, message shown. It is
     * the counterpart of showMatchesList, and each call switches every affected view between the
     * two states.
     */
    private void showNoMatchesMessage() {
        if (shimmerLayout != null) shimmerLayout.stopShimmer();
        if (shimmerLayout != null) shimmerLayout.setVisibility(View.GONE);
        if (contentLayout != null) contentLayout.setVisibility(View.VISIBLE);
        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        if (noMatchesLayout != null) {
            noMatchesLayout.setVisibility(View.VISIBLE);
        }
        if (noMatchesText != null) {
            noMatchesText.setText("No matches available. Pull down to refresh");
        }
    }

    /**
     * Ends loading and shows the list with the empty message hidden.
     */
    private void showMatchesList() {
        if (shimmerLayout != null) shimmerLayout.stopShimmer();
        if (shimmerLayout != null) shimmerLayout.setVisibility(View.GONE);
        if (contentLayout != null) contentLayout.setVisibility(View.VISIBLE);
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
        if (noMatchesLayout != null) {
            noMatchesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keys each match by the text before the first space of its kickoff, so "day1 18:00" gives
     * "day1" and a value with no space is used whole. LinkedHashMap keeps keys in the order they
     * first appear in the input, without sorting.
     */
    private Map<String, List<Match>> groupMatchesByDate(List<Match> matches) {
        Map<String, List<Match>> grouped = new LinkedHashMap<>();
        for (Match match : matches) {
            String datePart = match.getKickoffAt().split(" ")[0];
            grouped.computeIfAbsent(datePart, k -> new ArrayList<>()).add(match);
        }
        return grouped;
    }

    /**
     * Example: matches A(day1), B(day2) and C(day1) become ["day1", A, C, "day2", B]. Later
     * matches on a date join the group where that date first appeared.
     */
    private List<Object> buildGroupedList(List<Match> matches) {
        List<Object> items = new ArrayList<>();
        Map<String, List<Match>> groupedMap = groupMatchesByDate(matches);
        for (Map.Entry<String, List<Match>> entry : groupedMap.entrySet()) {
            items.add(entry.getKey());
            items.addAll(entry.getValue());
        }
        return items;
    }

    /**
     * Sets the title, upgrade button and upgrade banner for the current subscription state, and
     * returns early while detached. The VIP state disables the button with a green tint. The
     * non-VIP state enables it with a teal tint.
     */
    private void updatePaymentUI() {
        if (!isAdded()) return;

        boolean vipActive = PaymentActivity.hasActiveSubscription(requireContext());

        // The upgrade area is made visible in both states, and only its text, background and
        // button change.
        if (upgradeLayout != null) upgradeLayout.setVisibility(View.VISIBLE);

        TextView upgradeText = upgradeLayout.findViewById(R.id.upgradeText);

        if (vipActive) {
            if (titleText != null) titleText.setText("VIP Matches \ud83d\udd13");

            if (btnUpgrade != null) {
                btnUpgrade.setText("VIP Active");
                btnUpgrade.setBackgroundTintList(
                        requireContext().getResources().getColorStateList(R.color.green)
                );
                btnUpgrade.setEnabled(false);
            }

            if (upgradeText != null) {
                upgradeText.setText("\ud83d\udfe2 You have access to Free and VIP Matches");
                // The background changes only inside this check, so a layout without upgradeText
                // keeps its previous background.
                upgradeLayout.setBackgroundResource(R.drawable.bg_vip_active);
            }
        } else {
            if (titleText != null) titleText.setText("Today's Matches");

            if (btnUpgrade != null) {
                btnUpgrade.setText("Upgrade to VIP");
                btnUpgrade.setBackgroundTintList(
                        requireContext().getResources().getColorStateList(R.color.teal_700)
                );
                btnUpgrade.setEnabled(true);
            }

            if (upgradeText != null) {
                upgradeText.setText("\ud83d\udd12 Upgrade to Unlock All Free and VIP Predictions");
                upgradeLayout.setBackgroundResource(R.drawable.bg_vip_upgrade);
            }
        }
    }

    /**
     * Uses a ready interstitial as a gate before the payment screen. Dismissal, failure to show
     * and an exception from show all reach startPaymentActivity, so the tap always ends on the
     * payment screen. If no ad is ready, it goes there directly.
     */
    private void openPaymentActivity() {
        // Show interstitial ad if loaded, else proceed to PaymentActivity directly
        if (interstitialLoaded && interstitialAd != null && getActivity() != null) {
            // This replaces any callback that applySubscriptionVisibility set on the same ad, so
            // only the payment flow reacts to this showing.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    interstitialLoaded = false;
                    loadInterstitialAd(); // preload next
                    startPaymentActivity(); // continue after ad
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    interstitialAd = null;
                    interstitialLoaded = false;
                    startPaymentActivity();
                }
            });
            try {
                interstitialAd.show(getActivity());
            } catch (Exception e) {
                startPaymentActivity();
            }
        } else {
            startPaymentActivity();
        }
    }

    /**
     * Opens PaymentActivity with PAYMENT_REQUEST_CODE. When it closes, onResume refreshes the
     * subscription-dependent UI.
     */
    private void startPaymentActivity() {
        Intent intent = new Intent(requireContext(), PaymentActivity.class);
        startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

}
