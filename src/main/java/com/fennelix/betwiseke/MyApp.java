/*
 * Process-wide setup that runs before any activity: it initializes the Paystack SDK with the
 * application context, then the OneSignal SDK with verbose logging.
 */
package com.fennelix.betwiseke;

import android.app.Application;
import android.util.Log;

import co.paystack.android.PaystackSdk;

import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

public class MyApp extends Application {

    // OneSignal App ID
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Paystack SDK
        PaystackSdk.initialize(getApplicationContext());

        // Initialize OneSignal
        try {
            // Enable verbose logging for debugging
            OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);
            // Failures here are logged and swallowed, so app start continues without push
            // messaging.
            OneSignal.initWithContext(this, ONESIGNAL_APP_ID);
            Log.d("OneSignalSetup", "✅ OneSignal initialized successfully in MyApp");
        } catch (Exception e) {
            Log.e("OneSignalSetup", "❌ Initialization error: " + e.getMessage());
        }
    }
}
