package com.fennelix.betwiseke.models;

import java.util.Map;

/**
 * Represents payment configuration.
 * This includes the Paystack public key and available subscription plans.
 */
public class PaymentConfig {

    // Paystack public key from backend
    private String paystackPublicKey;

    // Available subscription plans
    private Map<String, Plan> plans;

    /**
     * The no-argument constructor leaves both fields null until the setters fill them.
     */
    public PaymentConfig() {}

    /**
     * Stores the given map reference as it is, so later changes to that map show through getPlans.
     */
    public PaymentConfig(String paystackPublicKey, Map<String, Plan> plans) {
        this.paystackPublicKey = paystackPublicKey;
        this.plans = plans;
    }

    // ---------------- Getters & Setters ----------------
    public String getPaystackPublicKey() {
        return paystackPublicKey;
    }

    public void setPaystackPublicKey(String paystackPublicKey) {
        this.paystackPublicKey = paystackPublicKey;
    }

    public Map<String, Plan> getPlans() {
        return plans;
    }

    public void setPlans(Map<String, Plan> plans) {
        this.plans = plans;
    }
}
