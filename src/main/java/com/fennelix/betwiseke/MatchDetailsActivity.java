/*
 * Shows one match's details from the extras that started this screen, loads team logos with Glide,
 * and runs two kinds of AdMob ads. The banner is requested on every opening, and a counter in the
 * "ad_prefs" preferences decides whether it is made visible. An interstitial is loaded at startup
 * and reloaded after each showing. onPause tries to show it, at most once per three-minute window
 * measured by lastAdTime.
 */
package com.fennelix.betwiseke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MatchDetailsActivity extends AppCompatActivity {

    TextView matchTitle, matchTime, matchTip, matchOdds, homeTeam, awayTeam;
    ImageView homeLogo, awayLogo;

    /**
     * Holds the most recently loaded interstitial, or null while none is loaded or the last load
     * failed; showInterstitialAd shows it only when it is non-null.
     */
    private InterstitialAd mInterstitialAd;
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Milliseconds of the last showing. It starts at 0 and lives only in this instance, so a newly
     * created screen may show an ad at its first pause.
     */
    private long lastAdTime = 0;
    /**
     * 3 * 60 * 1000 = 180000 ms, or three minutes between interstitials.
     */
    private static final long INTERVAL = 3 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_details);

        matchTitle = findViewById(R.id.matchTitle);
        matchTime = findViewById(R.id.matchTime);
        matchTip = findViewById(R.id.matchTip);
        matchOdds = findViewById(R.id.matchOdds);
        homeTeam = findViewById(R.id.homeTeam);
        awayTeam = findViewById(R.id.awayTeam);
        homeLogo = findViewById(R.id.homeLogo);
        awayLogo = findViewById(R.id.awayLogo);

        Intent intent = getIntent();
        String home = intent.getStringExtra("homeTeam");
        String away = intent.getStringExtra("awayTeam");
        String time = intent.getStringExtra("time");
        String tip = intent.getStringExtra("tip");
        String odds = intent.getStringExtra("odds");
        String homeLogoUrl = intent.getStringExtra("homeLogo");
        String awayLogoUrl = intent.getStringExtra("awayLogo");

        // A missing extra is concatenated as the text "null", giving for example "Home vs null".
        matchTitle.setText(home + " vs " + away);
        homeTeam.setText(home);
        awayTeam.setText(away);
        matchTime.setText("Kick-off: " + time);
        matchTip.setText("Prediction: " + tip);
        matchOdds.setText("Odds: " + odds);

        // Logos are loaded only for non-empty URLs; otherwise the ImageView keeps whatever the
        // layout gives it.
        if (homeLogoUrl != null && !homeLogoUrl.isEmpty()) {
            Glide.with(this).load(homeLogoUrl).into(homeLogo);
        }
        if (awayLogoUrl != null && !awayLogoUrl.isEmpty()) {
            Glide.with(this).load(awayLogoUrl).into(awayLogo);
        }

        // ✅ Initialize AdMob
        MobileAds.initialize(this, initializationStatus -> {});

        // ✅ Setup Banner Ad
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Banner is made visible on every other opening
        SharedPreferences prefs = getSharedPreferences("ad_prefs", MODE_PRIVATE);
        int bannerCount = prefs.getInt("banner_count", 0);
        // Count 0 makes it visible, 1 does not, 2 does, and so on; on odd counts the code leaves
        // visibility as the layout set it. The count is stored after the check, so the next
        // opening sees the next number.
        if (bannerCount % 2 == 0) {
            adView.setVisibility(View.VISIBLE);
        }
        prefs.edit().putInt("banner_count", bannerCount + 1).apply();

        // ✅ Load Interstitial Ad
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                mInterstitialAd = null;
            }
        });
    }

    private void showInterstitialAd() {
        long currentTime = System.currentTimeMillis();
        // Both conditions must hold: an ad is loaded and more than INTERVAL has passed since
        // lastAdTime. For example, at 100000 ms after the last showing nothing happens.
        if (mInterstitialAd != null && (currentTime - lastAdTime > INTERVAL)) {
            mInterstitialAd.show(MatchDetailsActivity.this);
            lastAdTime = currentTime;
            // A shown interstitial is used up, so the next one is requested right away and
            // replaces mInterstitialAd when it arrives.
            loadInterstitialAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing covers leaving this screen or the app, so the interstitial is shown on the way
        // out.
        showInterstitialAd();
    }
}
