/*
 * Shows the signed-in user's profile. onCreate finds five text views, then getUserProfileData asks
 * the server for the record that matches the stored user id and fills the views from the first
 * entry of the answer. Errors appear only as toast messages and leave the views unchanged.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.ProfileData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileActivity extends AppCompatActivity {

    private UserPreference userPreference;
    private TextView userNameTextView, phoneNoTextView,emailTextView, companyNameTextView, companyAddTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        getSupportActionBar().hide();

        // UserPreference is created before the request because getUserProfileData reads four
        // session values from it.
        userPreference=new UserPreference(this);
        userNameTextView=findViewById(R.id.userNameTextView);
        phoneNoTextView=findViewById(R.id.phoneNoTextView);
        emailTextView=findViewById(R.id.emailTextView);
        companyNameTextView=findViewById(R.id.companyNameTextView);
        companyAddTextView=findViewById(R.id.companyAddTextView);

        getUserProfileData();
    }

    private void getUserProfileData() {

        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The request uses the "search_user_json" action with the stored user name, hash key and
        // user id; DomainName chooses the server.
        Call<ProfileData> call = apiInterface.getProfileData("search_user_json",userPreference.getData("UserName"),userPreference.getData("HashKey"),userPreference.getData("UserId"));
        call.enqueue(new Callback<ProfileData>() {
            @Override
            public void onResponse(Call<ProfileData> call, Response<ProfileData> response) {

                // Result 0 is taken as success, and only element 0 of the returned data is shown.
                // Other results show the server's message instead.
                if (response.body().getResult()==0){
                    userNameTextView.setText(response.body().getData().get(0).getUsername());
                    phoneNoTextView.setText(response.body().getData().get(0).getPhone());
                    emailTextView.setText(response.body().getData().get(0).getEmail());
                    companyNameTextView.setText(response.body().getData().get(0).getCompanyName());
                    companyAddTextView.setText(response.body().getData().get(0).getCompanyAddress());

                }else {
                    CustomToast.showToastMessage(UserProfileActivity.this, response.body().getMessage());
                }

            }

            @Override
            public void onFailure(Call<ProfileData> call, Throwable t) {

                // Timeouts get their own message; every other failure shares one generic message.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(UserProfileActivity.this, "Socket Time out. Please try again.");
                } else {
                    CustomToast.showToastMessage(UserProfileActivity.this, "Something went wrong. Please try again.");
                }
            }
        });

    }

}
