/*
 * Exercises PaymentActivity's subscription state through its static queries. A paid weekly plan
 * unlocks the VIP screen and expires after seven days, clearing the saved flag. A failed checkout
 * leaves nothing active and starts no activity. With billing that finds no products, the Google
 * Pay button rejects an unknown plan, then switches to Paystack and completes a monthly plan.
 * AppTestBase helpers register a user, open checkout at a spinner position and finish it as paid
 * or unpaid.
 */
package com.fennelix.betwiseke;

import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppTestBase {

    /** The app's own classes read Robolectric's clock here, so that the test can move it on. */
    @Test
    @Config(instrumentedPackages = "com.fennelix.betwiseke")
    public void paidPlanUnlocksVipUntilItsExpiry() throws Exception {
        // Plan position 1 is the weekly plan, as the next line checks.
        MainActivity main = subscribe(1);
        assertEquals("weekly", PaymentActivity.getCurrentSubscriptionPlan(main));
        assertTrue(PaymentActivity.hasActiveSubscription(main));
        idleUntil(() -> screen(main).contains("VIP Matches"));
        // A subscriber's upgrade button is disabled.
        assertFalse(main.findViewById(R.id.btnUpgrade).isEnabled());

        long week = Duration.ofDays(7).toMillis();
        // Allows up to a minute for the time spent between payment and this check.
        assertTrue(Math.abs(week - PaymentActivity.getSubscriptionRemainingTime(main)) < 60_000);
        // At 7 days less 5 minutes the plan is still active. The next step moves 10 minutes on, to
        // 5 minutes past expiry.
        ShadowSystemClock.advanceBy(Duration.ofDays(7).minusMinutes(5));
        assertTrue(PaymentActivity.hasActiveSubscription(main));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        assertFalse(PaymentActivity.hasActiveSubscription(main));
        // The default is true, so false proves that the expiry check wrote the flag back.
        assertFalse(app().getSharedPreferences("user_prefs", 0).getBoolean("is_subscribed", true));
        // Remaining time stops at 0 rather than going negative.
        assertEquals(0, PaymentActivity.getSubscriptionRemainingTime(main));
    }

    @Test
    public void unpaidCheckoutSaysFailedAndHomeStaysLocked() throws Exception {
        MainActivity main = registerFromHome(startApp(), newEmail());
        // Position 0 is the daily plan, as the spinner's label shows.
        PaymentActivity payment = startPaystack(main, 0);
        Spinner spinner = payment.findViewById(R.id.planSpinner);
        assertEquals("Daily VIP - Ksh 50", spinner.getSelectedItem());
        finishCheckout(payment, false);
        assertEquals("Payment failed or cancelled", lastToast());
        assertEquals(View.GONE, payment.findViewById(R.id.paymentWebView).getVisibility());
        // A failed checkout must not move on to another screen.
        assertNull(shadowOf(payment).getNextStartedActivity());
        assertFalse(PaymentActivity.hasActiveSubscription(payment));
    }

    @Test
    public void googlePlayFallsBackToPaystackAndRejectsUnknownPlans() throws Exception {
        MainActivity main = registerFromHome(startApp(), newEmail());
        // Position 4 is not a known plan, so Google Pay refuses it before any billing call.
        PaymentActivity payment = startPaystack(main, 4);
        WebView webView = payment.findViewById(R.id.paymentWebView);
        click(payment, R.id.btnGooglePay);
        assertEquals("Invalid plan", lastToast());

        ((Spinner) payment.findViewById(R.id.planSpinner)).setSelection(2);
        idleUntil(() -> true);
        // The URL is remembered so the wait below can tell when a new page has been loaded.
        String before = shadowOf(webView).getLastLoadedUrl();
        click(payment, R.id.btnGooglePay);
        // The billing client finds no products here, which sends the flow to Paystack.
        assertTrue(ShadowToast.showedToast("Product not found on Play Console. Using Paystack instead."));
        idleUntil(() -> !before.equals(shadowOf(webView).getLastLoadedUrl()));
        finishCheckout(payment, true);
        assertEquals("monthly", PaymentActivity.getCurrentSubscriptionPlan(payment));
        long month = Duration.ofDays(30).toMillis();
        // The monthly plan runs 30 days, again within a minute.
        assertTrue(Math.abs(month - PaymentActivity.getSubscriptionRemainingTime(payment)) < 60_000);
    }
}
