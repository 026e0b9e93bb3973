/*
 * Sends a password-reset request for a typed user name. onCreate binds the views and warns when
 * offline but carries on, then reads the domain extra. Submit checks the user name first and the
 * domain second before calling forgotPassword. That method builds an API client for the domain,
 * sends "forgot_password", toasts the server message and finishes on result 0. Network failures
 * hide the progress bar and toast a timeout message or a general one.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.dao_class.AddNewUser;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a password-reset request for a user name to the company domain that the login screen
 * looked up and passed as "DomainName".
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    EditText userNameEditText;
    Button submitButton;
    ProgressBar progressBar;
    /**
     * Chooses the server: forgotPassword passes it to ApiClient.getClient2 to build the client.
     */
    String domain_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().hide();
        // Offline is only a warning: the screen still opens, and submit still tries the call.
        if (!InternetConnection.checkConnection(getApplicationContext())) {
            CustomToast.showToastMessage(this, getString(R.string.checkInternetConnection));
        }
        // Null until the login screen's domain look-up has answered.
        domain_name = getIntent().getStringExtra("DomainName");
        userNameEditText = findViewById(R.id.userNameEditText);
        submitButton = findViewById(R.id.submitButton);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.back_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked before the domain, so the field error shows first;
                // equalsIgnoreCase("") matches only empty text, so a name of spaces passes.
                if (userNameEditText.getText().toString().equalsIgnoreCase("")) {
                    userNameEditText.setError("Please enter user name");
                } else if (domain_name == null || domain_name.equalsIgnoreCase("")) {
                    CustomToast.showToastMessage(ForgotPasswordActivity.this, "Please enter your Company ID on the login screen first.");
                } else {
                    forgotPassword();
                }
            }
        });
    }

    private void forgotPassword() {
        progressBar.setVisibility(View.VISIBLE);
        // A new client is built on each submit from the current domain_name.
        ApiInterface apiService = ApiClient.getClient2(domain_name).create(ApiInterface.class);
        Call<AddNewUser> call = apiService.forgotPassword("forgot_password", userNameEditText.getText().toString());
        call.enqueue(new Callback<AddNewUser>() {
            @Override
            public void onResponse(Call<AddNewUser> call, Response<AddNewUser> response) {
                progressBar.setVisibility(View.GONE);
                // The message is shown for any result, and the screen closes only on 0, so a
                // failed request leaves the user able to retry.
                CustomToast.showToastMessage(getApplicationContext(), response.body().getMessage());
                // A recorded request returns the user to the login screen.
                if (response.body().getResult() == 0) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AddNewUser> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A timeout gets its own message; every other throwable gets the general one.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(ForgotPasswordActivity.this, "Socket Time out. Please try again.");
                } else {
                    CustomToast.showToastMessage(ForgotPasswordActivity.this, "Something went wrong. Please try again.");
                }
            }
        });
    }
}
