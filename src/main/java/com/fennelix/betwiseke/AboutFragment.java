/*
 * Builds the profile-and-about screen from locally stored values: the login flag, name, email and
 * join date come from the "user_prefs" SharedPreferences, and the subscription text comes from
 * PaymentActivity's static checks. Each link row is wired to openLink, which hands its fixed
 * target to whatever app can view it.
 */
package com.fennelix.betwiseke;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment {

    private TextView titleText, txtUserName, txtUserEmail, txtSubStatus, txtCreatedDate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        // Bind views
        txtUserName = view.findViewById(R.id.txtUserName);
        txtUserEmail = view.findViewById(R.id.txtUserEmail);
        txtSubStatus = view.findViewById(R.id.txtSubStatus);
        txtCreatedDate = view.findViewById(R.id.txtCreatedDate);
        titleText = view.findViewById(R.id.titleText);

        titleText.setText("Profile & About");

        // Load logged in user info
        SharedPreferences prefs = requireActivity().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        boolean isLoggedIn = prefs.getBoolean("is_logged_in", false);
        String username = prefs.getString("name", "User");
        String email = prefs.getString("email", "user@example.com");
        // The plan name is read only when an active subscription is reported; otherwise the label
        // is "Free User".
        String subscription = PaymentActivity.hasActiveSubscription(requireContext())
                ? PaymentActivity.getCurrentSubscriptionPlan(requireContext()) : "Free User";
        String createdDate = prefs.getString("created_date", "Unknown");

        // When the flag is false, the guest text is shown even if a name and email are still
        // stored.
        if (isLoggedIn) {
            txtUserName.setText("👤 " + username);
            txtUserEmail.setText("📧 " + email);
        } else {
            txtUserName.setText("👤 Guest User");
            txtUserEmail.setText("📧 Not logged in");
        }

        txtSubStatus.setText("⭐ Subscription: " + subscription);
        txtCreatedDate.setText("📅 Joined: " + createdDate);

        // Link handlers
        view.findViewById(R.id.link_privacy).setOnClickListener(v ->
                openLink("https://tipsapp.example/privacypolicy"));

        view.findViewById(R.id.link_website).setOnClickListener(v ->
                openLink("https://tipsapp.example"));

        view.findViewById(R.id.link_facebook).setOnClickListener(v ->
                openLink("https://facebook.com/tipsapp.example"));

        view.findViewById(R.id.link_email).setOnClickListener(v ->
                openLink("mailto:support@tipsapp.example"));

        return view;
    }

    /**
     * A mailto target makes ACTION_VIEW open a mail app rather than a browser.
     */
    private void openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireContext(), "No app found to open this link", Toast.LENGTH_SHORT).show();
        }
    }
}
