package com.fennelix.betwiseke.models;

/**
 * Sent as JSON to register.php, and with a null name (left out of the JSON) to login.php.
 */
public class RegisterRequest {
    private final String email;
    private final String phone;
    private final String name;

    public RegisterRequest(String email, String phone, String name) {
        this.email = email;
        this.phone = phone;
        this.name = name;
    }
}
