package com.fennelix.betwiseke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

    /**
     * fetchPlans sends a GET here and expects a JSON body with a true status and a plans object,
     * while initializePaystackPayment POSTs form fields and expects status plus
     * data.authorization_url.
     */
    private static final String FETCH_PLANS_URL = "https://payments.example/api/initiate_payment";
    private static final String INIT_PAYMENT_URL = "https://payments.example/api/initiate_payment";

    private Spinner planSpinner;
    private Button btnPaystack, btnGooglePay;
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * Filled from user_prefs, where -1 is the default getInt returns when no user is stored;
     * getUserInfoFromSession treats that value as logged out.
     */
    private int userId;
    private String userEmail;
    private boolean isLoggedIn;

    /**
     * Null until the spinner reports a selection, and reset to null by onNothingSelected; both pay
     * buttons refuse to proceed while it is null, and handleDeepLink and handlePurchase read it
     * for the plan to save.
     */
    private String selectedPlanKey = null;
    /**
     * planKeys and planLabels are appended in the same loop, so spinner position i shows
     * planLabels[i] and selects planKeys[i]; planData keeps each plan's raw JSON under its key.
     */
    private final List<String> planKeys = new ArrayList<>();
    private final List<String> planLabels = new ArrayList<>();
    private final Map<String, JSONObject> planData = new HashMap<>();

    // Google Billing
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // UI
        planSpinner = findViewById(R.id.planSpinner);
        btnPaystack = findViewById(R.id.btnPaystack);
        btnGooglePay = findViewById(R.id.btnGooglePay);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.paymentWebView);

        // The session is checked first so a user without a stored login is routed to
        // LoginActivity; the WebView is configured before any checkout page can load into it.
        getUserInfoFromSession();
        setupWebView();

        fetchPlans();

        btnPaystack.setOnClickListener(v -> {
            if (selectedPlanKey == null) {
                Toast.makeText(this, "Please select a plan", Toast.LENGTH_SHORT).show();
                return;
            }
            initializePaystackPayment(selectedPlanKey);
        });

        // Billing connects asynchronously; startGoogleBilling checks isReady, so a tap before the
        // connection completes only shows a retry toast.
        setupGoogleBilling();

        btnGooglePay.setOnClickListener(v -> {
            if (selectedPlanKey == null) {
                Toast.makeText(this, "Please select a plan first", Toast.LENGTH_SHORT).show();
                return;
            }
            startGoogleBilling(selectedPlanKey);
        });
    }

    private void setupWebView() {
        // JavaScript and DOM storage are enabled because the hosted checkout page runs inside this
        // view; wide viewport with overview mode scales that page to the screen width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The payment page redirects to the app scheme once the payment completes
                if (url.startsWith("fennelix://")) {
                    handleDeepLink(Uri.parse(url));
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Web links stay inside this same view instead of opening a browser; returning
                    // false for any other scheme leaves the WebView to handle it itself.
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any finished page whose URL contains neither "paystack" nor "authorization"
                // hides the view, for example a redirect that lands on an ordinary site page,
                // while checkout pages stay visible.
                if (!url.contains("paystack") && !url.contains("authorization")) {
                    webView.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is hidden once loading reaches 81 percent, before the page
                // reports 100.
                if (newProgress > 80) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getUserInfoFromSession() {
        // Reads the same user_prefs file the subscription helpers write to; a missing user_id (-1)
        // or a false is_logged_in flag each count as logged out.
        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        userId = prefs.getInt("user_id", -1);
        userEmail = prefs.getString("email", null);
        isLoggedIn = prefs.getBoolean("is_logged_in", false);

        if (!isLoggedIn || userId == -1) {
            Toast.makeText(this, "Please login to continue", Toast.LENGTH_LONG).show();
            // Starts LoginActivity and finishes this screen so Back does not return to the payment
            // page.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private void fetchPlans() {
        progressBar.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.GET, FETCH_PLANS_URL,
                response -> {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject js = new JSONObject(response);
                        // A response is accepted only if status is true and a plans key exists;
                        // plans maps each plan key to an object with optional name and amount
                        // fields.
                        if (js.optBoolean("status") && js.has("plans")) {
                            JSONObject plansObj = js.getJSONObject("plans");

                            // Clearing all three collections first keeps them aligned with each
                            // other if plans are fetched again.
                            planKeys.clear();
                            planLabels.clear();
                            planData.clear();

                            Iterator<String> it = plansObj.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                JSONObject obj = plansObj.getJSONObject(key);
                                // Label example: key "weekly" with name "Weekly" and amount 200
                                // gives "Weekly - Ksh 200"; a missing name falls back to the key
                                // and a missing amount shows 0.
                                String name = obj.optString("name", key);
                                int amount = obj.optInt("amount", 0);
                                planKeys.add(key);
                                planLabels.add(name + " - Ksh " + amount);
                                planData.put(key, obj);
                            }

                            // The adapter is built on planLabels itself, so its positions line up
                            // with planKeys.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                    android.R.layout.simple_spinner_item, planLabels);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            planSpinner.setAdapter(adapter);

                            planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // position indexes planKeys directly because both lists were
                                    // appended together in the loop above.
                                    selectedPlanKey = planKeys.get(position);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                    selectedPlanKey = null;
                                }
                            });

                        } else {
                            Toast.makeText(this, "Failed to load plans", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // Any JSON failure, such as a plan entry that is not an object, lands here
                        // and only shows a toast.
                        e.printStackTrace();
                        Toast.makeText(this, "Parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Network error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                });

        // Volley delivers these response and error callbacks on the main thread, which is why they
        // touch views directly.
        Volley.newRequestQueue(this).add(request);
    }

    // ---------------- Paystack ----------------
    private void initializePaystackPayment(String planKey) {
        progressBar.setVisibility(View.VISIBLE);
        // Hides any earlier checkout page before a new one is requested.
        webView.setVisibility(View.GONE);
        Toast.makeText(this, "Initializing Payment...", Toast.LENGTH_SHORT).show();

        StringRequest request = new StringRequest(Request.Method.POST, INIT_PAYMENT_URL,
                response -> {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject js = new JSONObject(response);
                        if (js.optBoolean("status") && js.has("data")) {
                            JSONObject data = js.getJSONObject("data");
                            String authUrl = data.optString("authorization_url", null);

                            // An absent and an empty authorization_url are both reported as no URL
                            // returned.
                            if (authUrl != null && !authUrl.isEmpty()) {
                                webView.setVisibility(View.VISIBLE);
                                // The progress bar is shown again for the page load and later
                                // hidden by onProgressChanged in setupWebView.
                                progressBar.setVisibility(View.VISIBLE);
                                webView.loadUrl(authUrl);
                            } else {
                                Toast.makeText(this, "No authorization URL returned", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(this, "Payment initialization failed", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Network Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form-encoded POST fields; a missing email is sent as an
                // empty string so the map holds no null, and planKey is the key passed in from the
                // button tap or from the Play fallback.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userId));
                params.put("email", userEmail != null ? userEmail : "");
                params.put("plan", planKey);
                return params;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    private void handleDeepLink(Uri uri) {
        if (uri == null) return;

        String status = uri.getQueryParameter("status");
        String plan = uri.getQueryParameter("plan");

        if ("success".equalsIgnoreCase(status)) {
            // A missing plan parameter falls back to the current spinner selection.
            saveSubscriptionStatus(true, plan != null ? plan : selectedPlanKey);
            Toast.makeText(this, "Payment successful! Unlocking tips...", Toast.LENGTH_LONG).show();

            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task, and finishAffinity
            // closes this activity and those beneath it in the task, so Back cannot return to the
            // payment flow.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finishAffinity();
        } else {
            Toast.makeText(this, "Payment failed or cancelled", Toast.LENGTH_SHORT).show();
            webView.setVisibility(View.GONE);
        }
    }

    // ---------------- Google Billing ----------------
    private void setupGoogleBilling() {
        // Results of every launched purchase flow arrive here; a non-OK result such as a user
        // cancel is ignored, and the list is walked only when it is non-null.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        };

        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    System.out.println("✅ Billing setup complete");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("⚠️ Billing service disconnected");
                // Reconnecting calls this method again, which builds a new BillingClient, replaces
                // the field and starts that client's connection.
                setupGoogleBilling();
            }
        });
    }

    private void startGoogleBilling(String planKey) {
        // Readiness depends on the asynchronous connection begun in setupGoogleBilling having
        // succeeded.
        if (billingClient == null || !billingClient.isReady()) {
            Toast.makeText(this, "Billing not ready, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        String productId;
        // Plan keys match case-insensitively, so "Weekly" maps to "weekly_plans"; any key outside
        // the four known plans is rejected before Play is queried.
        switch (planKey.toLowerCase()) {
            case "daily":
                productId = "daily_plans";
                break;
            case "weekly":
                productId = "weekly_plans";
                break;
            case "monthly":
                productId = "monthly_plans";
                break;
            case "yearly":
                productId = "yearly_plans";
                break;
            default:
                Toast.makeText(this, "Invalid plan", Toast.LENGTH_SHORT).show();
                return;
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Collections.singletonList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build()))
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            System.out.println("Billing Debug → Response code: " + billingResult.getResponseCode());
            if (productDetailsList != null) {
                System.out.println("Billing Debug → Found products: " + productDetailsList.size());
            }

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && productDetailsList != null
                    && !productDetailsList.isEmpty()) {

                // Only the first returned product and its first subscription offer are used; that
                // offer's token tells the billing flow which offer is being bought.
                ProductDetails productDetails = productDetailsList.get(0);

                if (productDetails.getSubscriptionOfferDetails() != null
                        && !productDetails.getSubscriptionOfferDetails().isEmpty()) {

                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                    BillingFlowParams.ProductDetailsParams productDetailsParams =
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerToken)
                                    .build();

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                            .build();

                    System.out.println("Billing Debug → Launching billing flow...");
                    // launchBillingFlow only opens the Play purchase screen; the purchase outcome
                    // arrives later in the PurchasesUpdatedListener from setupGoogleBilling, not
                    // in this result.
                    BillingResult result = billingClient.launchBillingFlow(this, billingFlowParams);
                    System.out.println("Billing Debug → Launch result: " + result.getResponseCode());

                } else {
                    Toast.makeText(this, "No offer details found for this plan. Check Play Console setup.", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "Product not found on Play Console. Using Paystack instead.", Toast.LENGTH_LONG).show();
                // A failed query or an empty product list sends the same plan key to the web
                // checkout.
                initializePaystackPayment(planKey);
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        // Only purchases in the PURCHASED state are recorded, so pending ones are skipped; the
        // plan saved is whatever the spinner holds at callback time, not one read from the
        // purchase.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            saveSubscriptionStatus(true, selectedPlanKey);
            Toast.makeText(this, "Google Billing successful!", Toast.LENGTH_LONG).show();
        }
    }

    // ---------------- Subscription Persistence ----------------
    private void saveSubscriptionStatus(boolean isSubscribed, String plan) {
        // Flag, plan, purchase time and expiry go through one editor and are applied together;
        // plan must be non-null because calculateExpiryTime lowercases it.
        SharedPreferences.Editor editor = getSharedPreferences("user_prefs", MODE_PRIVATE).edit();
        editor.putBoolean("is_subscribed", isSubscribed);
        editor.putString("subscription_plan", plan);
        editor.putLong("subscription_purchased_at", System.currentTimeMillis());
        editor.putLong("subscription_expiry", calculateExpiryTime(plan));
        editor.apply();
    }

    private long calculateExpiryTime(String plan) {
        long currentTime = System.currentTimeMillis();
        // Long literals such as 24L keep the products in long arithmetic, since 30 days is
        // 2,592,000,000 ms, beyond the int range; weekly adds 604,800,000 ms, and an unrecognised
        // plan gets the one-day default.
        switch(plan.toLowerCase()) {
            case "daily": return currentTime + (24L * 60 * 60 * 1000);
            case "weekly": return currentTime + (7L * 24 * 60 * 60 * 1000);
            case "monthly": return currentTime + (30L * 24 * 60 * 60 * 1000);
            case "yearly": return currentTime + (365L * 24 * 60 * 60 * 1000);
            default: return currentTime + (24L * 60 * 60 * 1000);
        }
    }

    public static boolean hasActiveSubscription(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", MODE_PRIVATE);
        boolean isSubscribed = prefs.getBoolean("is_subscribed", false);
        long expiryTime = prefs.getLong("subscription_expiry", 0);
        long currentTime = System.currentTimeMillis();

        // An expired subscription clears is_subscribed as a side effect, so later reads see the
        // flag false; an expiry of 0 means none was ever saved and falls through to a false
        // result.
        if (isSubscribed && expiryTime > 0 && currentTime > expiryTime) {
            prefs.edit().putBoolean("is_subscribed", false).apply();
            return false;
        }

        // At exactly the expiry instant neither check passes, nothing is written, and the result
        // is false.
        return isSubscribed && expiryTime > currentTime;
    }

    public static String getCurrentSubscriptionPlan(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", MODE_PRIVATE);
        // Returns "none" if no plan was ever saved; expiry never clears this key, so it can still
        // name a lapsed plan.
        return prefs.getString("subscription_plan", "none");
    }

    public static long getSubscriptionRemainingTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", MODE_PRIVATE);
        long expiryTime = prefs.getLong("subscription_expiry", 0);
        long currentTime = System.currentTimeMillis();
        // Example: an expiry one hour ahead returns 3,600,000; a past or missing expiry returns 0.
        // The is_subscribed flag is not consulted here.
        return expiryTime > currentTime ? expiryTime - currentTime : 0;
    }
}
