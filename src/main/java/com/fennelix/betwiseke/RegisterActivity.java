/*
 * Collects a name, email and phone number, checks them on the device, and sends them as a
 * registration request through the shared Retrofit API service. A button tap runs
 * attemptRegistration, then validateInputs, then performRegistration. The asynchronous callback
 * either shows an error or passes the body to handleRegistrationResponse. On a successful result,
 * saveUserData stores the account in the "user_prefs" preferences, a welcome toast appears, and
 * MainActivity replaces this screen. showLoading disables the button while a request is in flight,
 * so it cannot be tapped again until a callback arrives.
 */
package com.fennelix.betwiseke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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

public class RegisterActivity extends AppCompatActivity {
    private Button buttonRegister;
    private EditText editTextEmail;
    private EditText editTextName;
    private EditText editTextPhone;
    private ProgressBar progressBar;
    private TextView textViewLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Views must be bound before the listeners are attached, because setupClickListeners
        // dereferences buttonRegister and textViewLogin.
        initializeViews();
        setupClickListeners();
    }

    private void initializeViews() {
        this.editTextName = findViewById(R.id.editTextName);
        this.editTextEmail = findViewById(R.id.editTextEmail);
        this.editTextPhone = findViewById(R.id.editTextPhone);
        this.buttonRegister = findViewById(R.id.buttonRegister);
        this.textViewLogin = findViewById(R.id.textViewLogin);
        this.progressBar = findViewById(R.id.progressBar);
    }

    private void setupClickListeners() {
        this.buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.attemptRegistration();
            }
        });
        this.textViewLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.navigateToLogin();
            }
        });
    }

    /**
     * Each input is trimmed first, so a field holding only spaces counts as empty and fails
     * validation.
     */
    private void attemptRegistration() {
        String name = this.editTextName.getText().toString().trim();
        String email = this.editTextEmail.getText().toString().trim();
        String phone = this.editTextPhone.getText().toString().trim();
        if (validateInputs(name, email, phone)) {
            performRegistration(name, email, phone);
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one field shows an
     * error at a time. For example, an empty name with a malformed email flags only the name. The
     * email pattern check comes after every emptiness check, so an empty email gets the "required"
     * message rather than the format message.
     */
    private boolean validateInputs(String name, String email, String phone) {
        if (name.isEmpty()) {
            this.editTextName.setError("Full name is required");
            this.editTextName.requestFocus();
            return false;
        } else if (email.isEmpty()) {
            this.editTextEmail.setError("Email is required");
            this.editTextEmail.requestFocus();
            return false;
        } else if (phone.isEmpty()) {
            this.editTextPhone.setError("Phone number is required");
            this.editTextPhone.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.editTextEmail.setError("Please enter a valid email address");
            this.editTextEmail.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private void performRegistration(String name, String email, String phone) {
        showLoading(true);
        // The constructor takes its arguments in the order email, phone, name, which differs from
        // this method's parameter order.
        RegisterRequest registerRequest = new RegisterRequest(email, phone, name);
        RetrofitClient.getApiService().register(registerRequest).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // Both callbacks clear the loading state, so the button is re-enabled and its
                // label restored whatever the outcome.
                RegisterActivity.this.showLoading(false);
                // A successful HTTP code with a null body is treated as a failure. The toast then
                // shows the HTTP status message, not any server text.
                if (response.isSuccessful() && response.body() != null) {
                    RegisterActivity.this.handleRegistrationResponse(response.body());
                } else {
                    RegisterActivity.this.showError("Registration failed: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                RegisterActivity.this.showLoading(false);
                RegisterActivity.this.showError("Network error: " + t.getMessage());
            }
        });
    }

    private void handleRegistrationResponse(RegisterResponse response) {
        // An HTTP success can still carry a rejected registration. isStatus decides which path
        // runs, and on false the server's message is shown while nothing is saved and the screen
        // stays open.
        if (response.isStatus()) {
            saveUserData(this, response);
            showSuccess(response);
            navigateToHome();
            return;
        }
        showError(response.getMessage());
    }

    private void showLoading(boolean show) {
        if (show) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.buttonRegister.setEnabled(false);
            this.buttonRegister.setText("Creating Account...");
            return;
        }
        this.progressBar.setVisibility(View.GONE);
        this.buttonRegister.setEnabled(true);
        this.buttonRegister.setText("Create Account");
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void showSuccess(RegisterResponse response) {
        Toast.makeText(this, response.getMessage() + " Welcome " + response.getName() + "!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The method is static and takes a Context, so it needs no activity instance. It writes the
     * session as already logged in: is_logged_in is true, is_subscribed is reset to false with no
     * plan, and login_timestamp is the current epoch milliseconds. apply() writes asynchronously,
     * so the navigation that follows does not wait for the disk write.
     */
    static void saveUserData(Context context, RegisterResponse response) {
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("user_id", response.getUserId());
        editor.putString("email", response.getEmail());
        editor.putString("phone", response.getPhone());
        editor.putString("name", response.getName());
        editor.putString("created_date", response.getCreatedDate());
        editor.putBoolean("is_logged_in", true);
        editor.putBoolean("is_subscribed", false);
        editor.putString("subscription_plan", null);
        editor.putLong("login_timestamp", System.currentTimeMillis());
        editor.apply();
        Log.d("RegisterActivity", "User registered and logged in - ID: " + response.getUserId() + ", Email: " + response.getEmail());
    }

    /**
     * finish() removes this screen from the back stack, so pressing back on the login screen does
     * not return to the form.
     */
    private void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Finishing here means that, after a successful registration, pressing back from the home
     * screen does not reopen the form.
     */
    private void navigateToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
