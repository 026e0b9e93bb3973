/*
 * Signs a user in through two network calls: the typed company ID is first resolved to a domain by
 * a fixed lookup host, then the credentials are sent to that domain. The forgotPassword flag
 * decides what a successful lookup does: open the forgot-password screen, or log in when a user
 * name has been typed. A successful login stores session values in UserPreference, which other
 * screens read, then opens the dashboard and closes this screen. A stored company ID is filled in
 * at start and resolved straight away.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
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
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.DomainClass;
import app.georadius.geotrack.dao_class.Login;

import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    Button loginButton;
    ProgressBar progressBar;
    EditText userNameEditText,passwordEditText,companyIdEditText;
    Boolean checkDomainId=false;
    /**
     * forgotPassword is set to true by the forgot-password link and back to false by the login
     * button before each lookup; the lookup at start sees its initial false.
     */
    Boolean forgotPassword=false;
    UserPreference userPreference;
    String domain_name, deviceTokenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        // A missing connection only triggers a warning; the screen still sets itself up.
        if(!InternetConnection.checkConnection(getApplicationContext())){
            CustomToast.showToastMessage(LoginActivity.this,getString(R.string.checkInternetConnection));
        }
        // The messaging token is read once here and sent along with the login request.
        deviceTokenId = FirebaseInstanceId.getInstance().getToken();

        userPreference=  UserPreference.getInstance(getApplicationContext());
        userNameEditText=findViewById(R.id.userNameEditText);
        passwordEditText=findViewById(R.id.passwordEditText);
        companyIdEditText=findViewById(R.id.companyIdEditText);
        loginButton=findViewById(R.id.loginButton);
        progressBar=findViewById(R.id.progressBar);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFieldsValue();
            }
        });

        // In the shown code a company ID is saved only after a successful login, so a non-empty
        // value means an earlier sign-in.
        if(!userPreference.getData("CompanyId").equalsIgnoreCase("")){
            companyIdEditText.setText(userPreference.getData("CompanyId"));
            // Its domain is looked up right away; no login follows as the user name is still empty.
            getDomain();
        }

        //ON CLICK FORGOTE PASSWORD
        findViewById(R.id.forgotPasswordTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed company ID is looked up; its answer opens the forgot-password screen.
                forgotPassword=true;
                getDomain();
            }
        });
    }

    /**
     * The fields are checked in order: user name, then password, then company ID, and only the
     * first empty one gets an error. The check is an exact comparison with "", so text made only
     * of spaces passes.
     */
    private void checkFieldsValue(){
        if(userNameEditText.getText().toString().equalsIgnoreCase("")){
            userNameEditText.setError("Please enter user name");
        }
        else if(passwordEditText.getText().toString().equalsIgnoreCase("")){
            passwordEditText.setError("Please enter password");
        }
        else  if(companyIdEditText.getText().toString().equalsIgnoreCase("")){
            companyIdEditText.setError("Please Enter Company ID ");
        }
        else{
            // Resetting the flag keeps an earlier forgot-password tap from redirecting this login.
            forgotPassword=false;
            getDomain();
        }
    }

    private void getDomain(){
        // The progress bar stays visible through a following login, which hides it only in its own
        // callbacks.
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient("cp.tracker.example").create(ApiInterface.class);
        // The lookup uses the text in the company field, not the stored value.
        Call<DomainClass> listCall = apiService.getDomain(companyIdEditText.getText().toString());
        listCall.enqueue(new Callback<DomainClass>() {
            @Override
            public void onResponse(Call<DomainClass> call, Response<DomainClass> response) {
                progressBar.setVisibility(View.GONE);
                // An answer without data (unknown or empty company id) shows the server's message.
                if(response.body().getData()==null){
                    CustomToast.showToastMessage(getApplicationContext(),response.body().getMessage());
                    return;
                }
                // The resolved domain is kept in a field and handed to login or to the
                // forgot-password screen.
                domain_name=response.body().getData().getDomainUrl();
                if(forgotPassword){
                    Intent intent=new Intent(getApplicationContext(),ForgotPasswordActivity.class);
                    intent.putExtra("DomainName",domain_name);
                    startActivity(intent);
                    return;
                }
                // This check is what keeps the automatic lookup at start from attempting a login.
                if(!userNameEditText.getText().toString().equalsIgnoreCase("")){
                    login(domain_name);
                }
            }
            @Override
            public void onFailure(Call<DomainClass> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                CustomToast.showToastMessage(LoginActivity.this, "Something went wrong. Please try again.");
            }
        });
    }

    public void login(final String domain_name){
        // Login requests go to the resolved domain, not to the lookup host.
        ApiInterface apiService = ApiClient.getClient2(domain_name).create(ApiInterface.class);
        Call<Login> listCall = apiService.doLogin("login","1",userNameEditText.getText().toString(),passwordEditText.getText().toString(),deviceTokenId);
        listCall.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                progressBar.setVisibility(View.GONE);
                if(response.body().getResult()==0){
                    userPreference.saveData("HashKey",response.body().getData().getHashKey());
                    userPreference.saveData("UserId",response.body().getData().getUserId());
                    userPreference.saveData("MapDefaultLoc",response.body().getData().getMapDefaultPosition());
                    // The company ID is read from the field when the answer arrives.
                    userPreference.saveData("CompanyId",companyIdEditText.getText().toString());
                    userPreference.saveData("UserName",response.body().getData().getUserName());
                    userPreference.saveData("UserNo",response.body().getData().getPhone());
                    userPreference.saveData("UserEmail",response.body().getData().getEmail());
                    userPreference.saveData("GroupId",response.body().getData().getGroupId());
                    // The domain is saved so later screens such as the invoice list build their
                    // clients from it.
                    userPreference.saveData("DomainName",domain_name);

                    CustomToast.showToastMessage(LoginActivity.this,response.body().getMessage());
                    Intent intent=new Intent(getApplicationContext(),DashboardActivity.class);
                    startActivity(intent);
                    // Finishing the activity keeps the back button from returning to the login
                    // form.
                    finish();
                }
                else{
                    CustomToast.showToastMessage(LoginActivity.this,response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Any failed call, including network errors, shows the same credentials message.
                CustomToast.showToastMessage(LoginActivity.this,"Please Enter Correct Username and Password.");
            }
        });
    }
}
