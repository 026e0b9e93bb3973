/*
 * Collects a new user's email, phone, password, address and company name, checks the fields in a
 * fixed order, and sends them with Retrofit to the server whose domain is stored in
 * UserPreference. onCreate builds the preference store, onCreateView binds the views and the
 * submit handler, and submitUserInfo runs only once every check passes. A result of 0 shows the
 * server's message and opens DashboardActivity. Any other result or a network failure shows a
 * toast and re-enables the form.
 */
package app.georadius.geotrack.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AddNewUser;


import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddUserFragment extends Fragment {

    /**
     * onButtonPressed forwards to this only when it is not null, and onDetach sets it back to
     * null.
     */
    private OnFragmentInteractionListener mListener;

    EditText userEmailEditText,phoneEditText,passwordEditText,passwordConfirmEditText,companyNameEditText,addressEditText;
    Spinner user_type_spinner;
    Button submitButton;
    /**
     * Created in onCreate from the host activity, it supplies the domain, group id, user name and
     * hash key sent with the request.
     */
    UserPreference userPreference;
    /**
     * Shown while the request is in flight and hidden again by either callback.
     */
    ProgressBar progressBar;

    public AddUserFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so it already exists before any click can reach
        // submitUserInfo.
        userPreference=new UserPreference(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view field is bound here, so the click handler and the network callbacks depend on
        // onCreateView having run.
        View view= inflater.inflate(R.layout.activity_user_add, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        userEmailEditText = view.findViewById(R.id.userEmailEditText);
        phoneEditText  = view.findViewById(R.id.phoneEditText);
        passwordEditText  = view.findViewById(R.id.passwordEditText);
        passwordConfirmEditText  = view.findViewById(R.id.passwordConfirmEditText);
        companyNameEditText  = view.findViewById(R.id.companyNameEditText);
        addressEditText  = view.findViewById(R.id.addressEditText);
        user_type_spinner =view.findViewById(R.id.user_type_spinner);
        submitButton = view.findViewById(R.id.submitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run top to bottom and stop at the first empty field, so one tap shows
                // only one error. A field holding only spaces is not empty and passes.
                if(userEmailEditText.getText().toString().equalsIgnoreCase(""))
                {
                    userEmailEditText.setError("Please enter your email.");
                }
                else if(phoneEditText.getText().toString().equalsIgnoreCase(""))
                {
                    phoneEditText.setError("Please enter your phone no.");
                }
                else if(passwordEditText.getText().toString().equalsIgnoreCase(""))
                {
                    passwordEditText.setError("Please enter your password.");
                }
                else if(passwordConfirmEditText.getText().toString().equalsIgnoreCase("")||!passwordConfirmEditText.getText().toString().equals(passwordEditText.getText().toString()))
                {
                    passwordConfirmEditText.setError("Please enter your proper confirm password.");
                }
                else if(addressEditText.getText().toString().equalsIgnoreCase(""))
                {
                    addressEditText.setError("Please enter your address.");
                }
                else if(companyNameEditText.getText().toString().equalsIgnoreCase(""))
                {
                    companyNameEditText.setError("Please enter your company Name.");
                }
                else{
                    // Reached only when all six text checks pass.
                    submitUserInfo();
                }
            }
        });
        return view;
    }

    private void submitUserInfo() {
        // The progress bar stays visible, and submit disabled, until one of the two callbacks
        // answers.
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        // The base URL comes from the domain saved in preferences, so each call goes to that
        // server.
        ApiInterface apiInterface= ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The email field's text fills three of the arguments, and the quoted constants are passed
        // exactly as written. The saved user name and hash key go last.
        Call<AddNewUser> addNewUserCall= apiInterface.addNewUser("add",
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
                userPreference.getData("HashKey")
        );
        addNewUserCall.enqueue(new Callback<AddNewUser>() {
            @Override
            public void onResponse(Call<AddNewUser> call, Response<AddNewUser> response) {
                // Once the fragment has left its activity, getActivity() and the views can no
                // longer be used, so the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                // A result of 0 toasts the message and opens the dashboard. Any other result
                // toasts the message and leaves the user on the form to retry.
                if(response.body().getResult()==0)
                {
                    Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(getActivity(), DashboardActivity.class);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<AddNewUser> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                // The general toast always shows, and a socket timeout adds a second, more
                // specific one after it.
                Toast.makeText(getActivity(),"Something want wrong.",Toast.LENGTH_LONG).show();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(),"Socket Time out. Please try again.",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Passes the uri to the listener only when one is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference here keeps the listener from outliving the fragment's attachment
        // to its host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
