/*
 * Checks the onboarding flag on each creation; once onboarding is done, it checks connectivity.
 * While offline, a retry screen's button re-runs the same check. Once online, it installs a bottom
 * navigation that swaps fragments into one container, and it starts the notification work.
 */
package com.fennelix.betwiseke;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fennelix.betwiseke.utils.AutoNotificationScheduler;
import com.fennelix.betwiseke.utils.NotificationReceiver;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Launcher. The first run goes to onboarding; later runs show the Home, History and About tabs, or
 * the no-internet screen while offline.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getSharedPreferences("app_prefs", MODE_PRIVATE).getBoolean("onboarding_completed", false)) {
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
            // The return stops onCreate after finish, so no layout is set on an activity that is
            // closing.
            return;
        }
        showContent();
    }

    private void showContent() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            setContentView(R.layout.fragment_no_internet);
            // Retry calls showContent again, which replaces this whole layout once the network is
            // back.
            findViewById(R.id.btnRetry).setOnClickListener(v -> showContent());
            return;
        }

        setContentView(R.layout.activity_main);
        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_history) {
                loadFragment(new HistoryFragment());
            } else if (id == R.id.nav_about) {
                loadFragment(new AboutFragment());
            } else {
                loadFragment(new HomeFragment());
            }
            return true;
        });
        // Home is loaded directly, because setting the listener does not fire it for the item that
        // starts out selected.
        loadFragment(new HomeFragment());

        AutoNotificationScheduler.fetchAndScheduleNotifications(this);
        // Both notification steps run each time the online content is shown, including after a
        // retry. The broadcast is explicit, aimed at NotificationReceiver.
        sendBroadcast(new Intent(this, NotificationReceiver.class));
    }

    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, fragment)
                .commit();
    }
}
