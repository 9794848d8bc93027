/*
 * Carries a payment reply with a success flag, a message, an authorization URL and a reference,
 * all exposed only through getters.
 */
package com.fennelix.betwiseke.models;

public class PaymentResponse {
    private boolean status;
    private String message;
    private String authorization_url;
    private String reference;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getAuthorizationUrl() {
        return authorization_url;
    }

    public String getReference() {
        return reference;
    }
}
