// Stand-in for Google Play Billing's Purchase; the stand-in client delivers none.
package com.android.billingclient.api;

public class Purchase {
    private int purchaseState;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
