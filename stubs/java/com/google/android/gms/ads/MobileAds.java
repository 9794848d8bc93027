// Stand-in for Google Mobile Ads' MobileAds (no ad network here): initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface InitializationStatus {
    }

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus status);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
