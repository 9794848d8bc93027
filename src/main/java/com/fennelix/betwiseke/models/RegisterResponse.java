/*
 * Gson fills these fields by name from the JSON answer, with user_id and created_date mapped onto
 * camel-case fields. A field missing from the JSON keeps its Java default, so an absent status
 * reads as false and an absent user_id as 0.
 */
package com.fennelix.betwiseke.models;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of register.php and login.php.
 */
public class RegisterResponse {
    private boolean status;
    private String message;
    @SerializedName("user_id")
    private int userId;
    private String name;
    private String email;
    private String phone;
    @SerializedName("created_date")
    private String createdDate;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public int getUserId() { return userId; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getCreatedDate() { return createdDate; }
}
