/*
 * Shows the service provider details for the stored user group. The layout is inflated into the
 * base activity's content frame, then one asynchronous request built from stored preferences
 * fetches provider data. On success, four text views are filled from the first data entry;
 * otherwise the server message or a failure toast is shown. Back asks for confirmation before
 * finishing.
 */
package app.georadius.geotrack.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.dao_class.ServiceProvider;
import app.georadius.geotrack.dao_class.ServicesData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceProviderActivity extends BaseActivity {
    TextView companyTextView,userNameTextView,phoneTextView,emailTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view hierarchy in place after super.onCreate must contain content_frame; the
        // inflated layout is attached under it, so the lookups below can find its text views.
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_service_provider, contentFrameLayout);
        this.getSupportActionBar().hide();
        companyTextView = findViewById(R.id.companyTextView);
        userNameTextView = findViewById(R.id.userNameTextView);
        phoneTextView = findViewById(R.id.phoneTextView);
        emailTextView = findViewById(R.id.emailTextView);
        // The views are bound before the request starts because the callback writes to them
        // directly.
        getServiceProviderData();
    }

    private void getServiceProviderData() {
        // The base URL comes from the stored "DomainName", and the group id, user name and hash
        // key are read from the inherited userPreference. "search", two empty strings and "1" are
        // sent exactly as written.
        Call<ServiceProvider> call = ApiClient
                .getClient2(userPreference.getData("DomainName"))
                .create(ApiInterface.class)
                .getServiceProviderData("search",
                        "", "", userPreference.getData("GroupId"),
                        userPreference.getData("UserName"),
                        userPreference.getData("HashKey"),
                        "1");
        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the text views
        // can be set directly inside them.
        call.enqueue(new Callback<ServiceProvider>() {
            @Override
            public void onResponse(Call<ServiceProvider> call, Response<ServiceProvider> response) {

                // A result of 0 means success; only the first data entry is shown, so an empty
                // list throws here.
                if (response.body().getResult() == 0) {
                    // The group name fills the user-name view, while the company fields fill the
                    // phone, email and company views.
                    userNameTextView.setText(response.body().getData().get(0).getGroupName());
                    phoneTextView.setText(response.body().getData().get(0).getCompanyPhone());
                    emailTextView.setText(response.body().getData().get(0).getCompanyEmail());
                    companyTextView.setText(response.body().getData().get(0).getCompanyName());
                } else {
                    // For a nonzero result the four views keep their layout defaults and only the
                    // message is shown.
                    CustomToast.showToastMessage(ServiceProviderActivity.this, response.body().getMessage());
                }

            }

            @Override
            public void onFailure(Call<ServiceProvider> call, Throwable t) {
                // Timeouts get their own message; every other failure, connection errors included,
                // shares the generic one.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(ServiceProviderActivity.this, "Socket Time out. Please try again.");
                } else {
                    CustomToast.showToastMessage(ServiceProviderActivity.this, "Something went wrong. Please try again.");
                }
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Back does not navigate; Yes finishes this activity and No only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setMessage("Are you sure, You want close your app?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
