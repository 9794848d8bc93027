// Stand-in for Google Play Billing's ProductDetails; the stand-in client finds no products.
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {
    private List<SubscriptionOfferDetails> subscriptionOfferDetails;

    public static class SubscriptionOfferDetails {
        private String offerToken;

        public String getOfferToken() {
            return offerToken;
        }
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }
}
