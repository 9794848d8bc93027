/*
 * Signs an existing user in with email and phone. onCreate wires the login button to attemptLogin,
 * which validates the two fields and hands them to performLogin. performLogin posts them to
 * login.php through RetrofitClient and, on an accepted answer, stores the account through
 * RegisterActivity.saveUserData and replaces itself with MainActivity. showLoading brackets the
 * request, so the button can't start a second call while one is in flight.
 */
package com.fennelix.betwiseke;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennelix.betwiseke.api.RetrofitClient;
import com.fennelix.betwiseke.models.RegisterRequest;
import com.fennelix.betwiseke.models.RegisterResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private EditText etEmail;
    private EditText etPhone;
    private Button buttonLogin;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        buttonLogin = findViewById(R.id.buttonLogin);
        progressBar = findViewById(R.id.progressBar);
        TextView textViewRegister = findViewById(R.id.textViewRegister);

        buttonLogin.setOnClickListener(v -> attemptLogin());
        // The register link replaces this screen rather than stacking on it, so Back from
        // registration does not come back here.
        textViewRegister.setOnClickListener(v -> {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        });
    }

    /**
     * Checks run in RegisterActivity's order and stop at the first failure, which alone gets the
     * error.
     */
    private void attemptLogin() {
        String email = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (email.isEmpty()) {
            etEmail.setError("Email is required");
            etEmail.requestFocus();
        } else if (phone.isEmpty()) {
            etPhone.setError("Phone number is required");
            etPhone.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError("Please enter a valid email address");
            etEmail.requestFocus();
        } else {
            performLogin(email, phone);
        }
    }

    private void performLogin(String email, String phone) {
        showLoading(true);
        // Retrofit delivers this callback on the main thread, so it can touch views and start
        // activities directly.
        RetrofitClient.getApiService().login(new RegisterRequest(email, phone, null)).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                showLoading(false);
                RegisterResponse body = response.body();
                // An HTTP error or an empty body toasts the HTTP reason phrase. A parsed body with
                // status false toasts the server's own message, such as "Invalid email or phone
                // number".
                if (!response.isSuccessful() || body == null) {
                    Toast.makeText(LoginActivity.this, "Login failed: " + response.message(), Toast.LENGTH_LONG).show();
                } else if (body.isStatus()) {
                    // The account is saved before MainActivity starts, so it is already in place
                    // when the next screen reads it.
                    RegisterActivity.saveUserData(LoginActivity.this, body);
                    Toast.makeText(LoginActivity.this, "Welcome back " + body.getName() + "!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, body.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // Loading ends on both the answer and the failure path, which re-enables the
                // button for another try.
                showLoading(false);
                Toast.makeText(LoginActivity.this, "Network error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the spinner and disables the button together, and undoes both when show is false.
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        buttonLogin.setEnabled(!show);
    }
}
