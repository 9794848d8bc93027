/*
 * Runs the first-launch intro: three slides in a ViewPager2, with the last slide holding a terms
 * checkbox drawn by OnboardingAdapter. The adapter writes the checkbox state to "terms_accepted"
 * through setTermsAccepted, and Next on the last slide proceeds only when that flag is true.
 * Proceeding opens a notification dialog, and every path out of it ends in completeOnboarding.
 * That method stores the flags, starts MainActivity and closes this screen.
 */
package com.fennelix.betwiseke;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class OnboardingActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult to recognise this request.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;

    private ViewPager2 viewPager;
    private Button btnNext, btnSkip;
    private SharedPreferences sharedPreferences;

    /**
     * The three arrays are read by page index, so they must stay the same length. That length sets
     * the page count and the last-page index the buttons use.
     */
    private final int[] onboardingTitles = {
            R.string.onboarding_title_1,
            R.string.onboarding_title_2,
            R.string.onboarding_title_3
    };

    private final int[] onboardingDescriptions = {
            R.string.onboarding_description_1,
            R.string.onboarding_description_2,
            R.string.onboarding_description_3
    };

    private final int[] onboardingImages = {
            R.drawable.fennelix,
            R.drawable.bell,
            R.drawable.ic_onboarding_4
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.gradient_start));

        // Shared with the adapter's checkbox, which writes terms_accepted here through
        // setTermsAccepted.
        sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE);

        initViews();
        setupViewPager();
        setupClickListeners();
    }

    private void initViews() {
        viewPager = findViewById(R.id.onboardingViewPager);
        btnNext = findViewById(R.id.btnNext);
        btnSkip = findViewById(R.id.btnSkip);
    }

    private void setupViewPager() {
        OnboardingAdapter adapter = new OnboardingAdapter(
                this,
                onboardingTitles,
                onboardingDescriptions,
                onboardingImages
        );
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // The empty configurator leaves each tab, one per page, without text or icon, so the tabs
        // serve only as a position indicator.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {}).attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the button text and Skip visibility in step with swipes as well as button
                // taps.
                updateButtons(position);
            }
        });
    }

    private void setupClickListeners() {
        btnNext.setOnClickListener(v -> {
            // With three pages, indexes 0 and 1 advance, while index 2 goes on only when terms are
            // accepted.
            if (viewPager.getCurrentItem() < onboardingTitles.length - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                if (areTermsAccepted()) {
                    showNotificationPermissionDialog();
                } else {
                    Toast.makeText(this, R.string.terms_acceptance_required, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSkip.setOnClickListener(v -> {
            // updateButtons hides Skip on the last page, but if it is tapped there this branch
            // still shows the terms reminder.
            if (viewPager.getCurrentItem() == onboardingTitles.length - 1) {
                Toast.makeText(this, R.string.terms_acceptance_required, Toast.LENGTH_SHORT).show();
            } else {
                viewPager.setCurrentItem(onboardingTitles.length - 1);
            }
        });
    }

    private void updateButtons(int position) {
        if (position == onboardingTitles.length - 1) {
            btnNext.setText(getString(R.string.get_started));
            btnSkip.setVisibility(View.GONE);
        } else {
            btnNext.setText(getString(R.string.next));
            btnSkip.setVisibility(View.VISIBLE);
        }
    }

    private boolean areTermsAccepted() {
        return sharedPreferences.getBoolean("terms_accepted", false);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Both buttons lead to
     * completeOnboarding, directly or after the permission request.
     */
    private void showNotificationPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.enable_notifications_title)
                .setMessage(R.string.enable_notifications_message)
                .setPositiveButton(R.string.enable_now, (dialog, which) -> requestNotificationPermission())
                .setNegativeButton(R.string.maybe_later, (dialog, which) -> completeOnboarding())
                .setCancelable(false)
                .show();
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions there is
        // nothing to ask, so onboarding ends at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    NOTIFICATION_PERMISSION_REQUEST_CODE
            );
        } else {
            completeOnboarding();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Onboarding completes whether the permission was granted or denied; grantResults is not
        // read.
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            completeOnboarding();
        }
    }

    /**
     * Also sets terms_accepted to true. It then finishes so Back does not return here, and the
     * transition call comes after startActivity so the fade applies to this switch.
     */
    private void completeOnboarding() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("onboarding_completed", true);
        editor.putBoolean("terms_accepted", true);
        editor.apply();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Called by the adapter's checkbox. apply writes to disk asynchronously, but the in-memory
     * preferences already return the new value to areTermsAccepted.
     */
    public void setTermsAccepted(boolean accepted) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("terms_accepted", accepted);
        editor.apply();
    }
}
