/*
 * Provides a Robolectric harness. It starts MainActivity past onboarding, follows each started
 * intent into the next real activity, types and clicks by view id, reads screen text, and waits
 * for network work to finish. Higher-level flows chain these helpers to register an account from
 * Home and to pay for a plan through the test checkout, so a test can begin logged in or
 * subscribed. The only state shared between tests is the account counter and the saved network
 * info.
 */
package com.fennelix.betwiseke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app from its start against the stand-in servers, as a user would. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Counts the addresses newEmail has made in this JVM, across every test class.
     */
    private static int accounts;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idleUntil(BooleanSupplier condition) {
        // The deadline is 20 seconds of wall time, in nanoseconds.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Network answers are posted to the main looper from background threads, so each pass
            // drains the looper and then sleeps briefly to let more arrive.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static NetworkInfo network;

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // setOnline(true) restores the info saved by the last setOnline(false), so the calls must
        // come in that order.
        if (!online) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** Every visible text under the view, one per line. */
    static String texts(View view) {
        // A hidden view skips its whole subtree. Buttons are TextViews, so their labels appear
        // too.
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static String screen(Activity activity) {
        // Starting from the window's decor view covers the whole activity layout.
        return texts(activity.getWindow().getDecorView());
    }

    static String lastToast() {
        // String.valueOf turns a missing toast into the text "null", so callers can compare with
        // equals without a null check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity that the given one started, created as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call consumes the next recorded start, so chained calls follow the starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent passes its extras to the new activity, and setup takes
        // it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity startApp() {
        // Marking onboarding as done keeps MainActivity from redirecting to OnboardingActivity.
        app().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** From Home's "Upgrade to VIP" through login and registration of a new account, back to Home. */
    static MainActivity registerFromHome(MainActivity main, String email) {
        click(main, R.id.btnUpgrade);
        PaymentActivity payment = next(main, PaymentActivity.class);
        // Without a logged-in user, Payment forwards to Login and finishes at once.
        assertTrue(payment.isFinishing());
        LoginActivity login = next(payment, LoginActivity.class);
        click(login, R.id.textViewRegister);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.editTextName, "Jane Wanjiru");
        type(register, R.id.editTextEmail, email);
        type(register, R.id.editTextPhone, "0712345678");
        click(register, R.id.buttonRegister);
        // Registration goes over the network, so the test waits until the screen closes itself.
        idleUntil(register::isFinishing);
        return next(register, MainActivity.class);
    }

    /** Each row of the list as the adapter binds it, laid out or not. */
    static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding each position into a fresh holder also reaches rows the RecyclerView never
            // laid out, such as those below the visible area.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    static String rowTexts(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows(list)) sb.append(texts(row));
        return sb.toString();
    }

    /** What a pull-down gesture does: the layout's refresh listener runs. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener field is private, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first, so callers can wait for the app to turn it off when the reload
        // ends.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static String newEmail() {
        // The first call in a run gives an address starting "user1." followed by the clock value,
        // so addresses never repeat across tests.
        return "user" + (++accounts) + "." + System.nanoTime() + "@mail.example";
    }

    /** Opens the payment page from Home for a logged-in user and starts a Paystack payment. */
    static PaymentActivity startPaystack(MainActivity main, int planPosition) {
        click(main, R.id.btnUpgrade);
        PaymentActivity payment = next(main, PaymentActivity.class);
        Spinner spinner = payment.findViewById(R.id.planSpinner);
        // The spinner gets its adapter only once the plans have loaded. Idling after setSelection
        // lets the selection callback run before the pay button is clicked.
        idleUntil(() -> spinner.getAdapter() != null);
        spinner.setSelection(planPosition);
        shadowOf(Looper.getMainLooper()).idle();
        click(payment, R.id.btnPaystack);
        WebView webView = payment.findViewById(R.id.paymentWebView);
        // Waits until the WebView has been told to load the checkout URL.
        idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return payment;
    }

    /**
     * Does what the checkout page does in a browser: follows its redirect back into the app. The
     * stand-in checkout answers paid only while this call asks for it.
     */
    static void finishCheckout(PaymentActivity payment, boolean paid) throws Exception {
        WebView webView = payment.findViewById(R.id.paymentWebView);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header can be handed to the app's own
        // WebViewClient.
        page.setInstanceFollowRedirects(false);
        // The property is set only around this one request and cleared in finally, so a failed
        // assertion can't leave later checkouts answering paid.
        if (paid) System.setProperty("standin.paid", "true");
        try {
            assertEquals(302, page.getResponseCode());
        } finally {
            System.clearProperty("standin.paid");
        }
        // Passing Location to shouldOverrideUrlLoading does what the WebView would do on that
        // redirect.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location"));
    }

    /** A new account that has paid for a plan through Paystack; Home opens in the VIP state. */
    static MainActivity subscribe(int planPosition) throws Exception {
        // planPosition indexes the plan spinner, so 0 picks the first plan listed.
        MainActivity main = registerFromHome(startApp(), newEmail());
        PaymentActivity payment = startPaystack(main, planPosition);
        finishCheckout(payment, true);
        return next(payment, MainActivity.class);
    }
}
