/*
 * Collects the details for a new account from a form, checks them on the device, and sends them to
 * the server as an "add" request through the Retrofit API. The server address, group id, user name
 * and hash key all come from UserPreference, so a stored session must exist before this screen
 * opens. Tapping submit runs the checks in order and calls submitUserInfo only when every check
 * passes. The asynchronous answer then either returns to the dashboard or leaves the form open for
 * another try. Moving away through the bottom navigation bar or the back key finishes this screen.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AddNewUser;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAddActivity extends AppCompatActivity {


    /**
     * onCreate looks these views up once. The click handler and submitUserInfo read them later, so
     * submitUserInfo must not run before onCreate has set them.
     */
    ProgressBar progressBar;
    EditText userEmailEditText, phoneEditText, passwordEditText, passwordConfirmEditText, companyNameEditText, addressEditText;
    Spinner user_type_spinner;
    Button submitButton;
    /**
     * Holds the session values that are read by key when the request is built.
     */
    UserPreference userPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_add);
        getSupportActionBar().hide();
        // The connection check only warns. The form still loads and a request can still be sent
        // while offline, and any failure then reaches onFailure.
        if (!InternetConnection.checkConnection(getApplicationContext())) {

            CustomToast.showToastMessage(getApplicationContext(), getString(R.string.checkInternetConnection));
        }
        userPreference = new UserPreference(this);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Index 2 of the navigation menu marks this screen's tab as current.
        navigation.getMenu().getItem(2).setChecked(true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        userEmailEditText = (EditText) findViewById(R.id.userEmailEditText);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        passwordConfirmEditText = (EditText) findViewById(R.id.passwordConfirmEditText);
        companyNameEditText = (EditText) findViewById(R.id.companyNameEditText);
        addressEditText = (EditText) findViewById(R.id.addressEditText);
        user_type_spinner = (Spinner) findViewById(R.id.user_type_spinner);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first failing field gets an error, and nothing is sent. An entry of
                // only spaces counts as filled, because the text is compared with the empty string
                // without trimming.
                if (userEmailEditText.getText().toString().equalsIgnoreCase("")) {
                    userEmailEditText.setError("Please enter your email.");
                } else if (phoneEditText.getText().toString().equalsIgnoreCase("")) {
                    phoneEditText.setError("Please enter your phone no.");
                } else if (passwordEditText.getText().toString().equalsIgnoreCase("")) {
                    passwordEditText.setError("Please enter your password.");
                } else if (passwordConfirmEditText.getText().toString().equalsIgnoreCase("") || !(passwordConfirmEditText.getText().toString().equals(passwordEditText.getText().toString()))) {
                    passwordConfirmEditText.setError("Please enter your proper confirm password.");
                } else if (addressEditText.getText().toString().equalsIgnoreCase("")) {
                    addressEditText.setError("Please enter your address.");
                } else if (companyNameEditText.getText().toString().equalsIgnoreCase("")) {
                    companyNameEditText.setError("Please enter your company Name.");
                } else {
                    submitUserInfo();
                }

            }
        });
    }

    private void submitUserInfo() {

        progressBar.setVisibility(View.VISIBLE);
        // Submit stays disabled until the answer, so a second tap sends no second user.
        submitButton.setEnabled(false);

        // DomainName chooses the server the client is built for. The call carries the stored user
        // name and hash key as its last two arguments.
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The email text fills three of the argument positions; the other literals are sent as
        // they stand.
        Call<AddNewUser> call = apiInterface.addNewUser("add",
                userEmailEditText.getText().toString(),
                passwordEditText.getText().toString(),
                userEmailEditText.getText().toString(),
                userEmailEditText.getText().toString(),
                addressEditText.getText().toString(),
                companyNameEditText.getText().toString(),
                "91",
                userPreference.getData("GroupId"),
                phoneEditText.getText().toString(),
                "0",
                "1",
                userPreference.getData("UserName"),
                userPreference.getData("HashKey"));
        call.enqueue(new Callback<AddNewUser>() {
            @Override
            public void onResponse(Call<AddNewUser> call, Response<AddNewUser> response) {
                progressBar.setVisibility(View.GONE);
                // The button is re-enabled before the body is read, so the user can retry after
                // the server rejects the request.
                submitButton.setEnabled(true);

                // A result of 0 counts as success: the server's message is shown, the dashboard
                // opens and this screen finishes, dropping the entered data. Any other result
                // shows the message and keeps the form.
                if (response.body().getResult() == 0) {
                    CustomToast.showToastMessage(UserAddActivity.this, response.body().getMessage());
                    Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    CustomToast.showToastMessage(UserAddActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<AddNewUser> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Something want wrong.", Toast.LENGTH_LONG).show();
                CustomToast.showToastMessage(UserAddActivity.this, "Something want wrong.");
                // A timeout adds its own message after the generic ones shown above.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(UserAddActivity.this, "Socket Time out. Please try again.");
                }

            }
        });

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Intent intent;
            // Each known item starts its screen and finishes this one, so these screens replace
            // each other instead of stacking up. Picking this screen's own item restarts it with
            // an empty form. Unknown ids return false.
            switch (item.getItemId()) {
                case R.id.home_menu:
                    intent = new Intent(getApplicationContext(), DashboardActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
                case R.id.reports_menu:
                    intent = new Intent(getApplicationContext(), ReportsActivity.class);
                    startActivity(intent);
                    finish();
                    return true;

                case R.id.user_add_menu:
                    intent = new Intent(getApplicationContext(), UserAddActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
                case R.id.vehical_menu:
                    intent = new Intent(getApplicationContext(), VehicleActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
            }
            return false;
        }
    };


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(intent);
        finish();
    }
}
