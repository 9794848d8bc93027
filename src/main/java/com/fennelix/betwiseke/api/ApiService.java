/*
 * Declares two POST endpoints resolved against the client's base URL. Both send a RegisterRequest
 * as JSON and parse a RegisterResponse.
 */
package com.fennelix.betwiseke.api;

import com.fennelix.betwiseke.models.RegisterRequest;
import com.fennelix.betwiseke.models.RegisterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("register.php")
    Call<RegisterResponse> register(@Body RegisterRequest request);

    @POST("login.php")
    Call<RegisterResponse> login(@Body RegisterRequest request);
}
