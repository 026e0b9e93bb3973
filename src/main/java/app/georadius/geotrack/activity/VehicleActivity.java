/*
 * Lets the user pick one of their vehicles, review its device details, assign a vehicle type and
 * send the edit to the server. Loading is chained: getVehicleData fills the vehicle spinner and,
 * only on success, calls getVehicleType to fill the type spinner. Both lists get a placeholder at
 * position 0, and onItemSelected, shared by both spinners, maps positions back to the data lists
 * by subtracting one. A vehicle pick stores the device id, serial and type id in fields, and the
 * type spinner can then replace the type id. updateVehicleData sends these fields with the edited
 * registration and tag.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.VehicalTypeAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.Datum;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.UpdateVehical;
import app.georadius.geotrack.dao_class.VehicalTypeData;
import app.georadius.geotrack.dao_class.VehicleListData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity itself listens to both spinners, and onItemSelected tells them apart by the parent
 * view id.
 */
public class VehicleActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    ProgressBar progressBar;
    EditText registrationNoEditText,deviceSerialEditText,deviceTagEditText,voiceNoEditText;
    Button submitButton;

    UserPreference userPreference;
    /**
     * Adapter for the registration numbers; vehicalTypeAdapter below uses the same class for the
     * type names.
     */
    VehicalTypeAdapter vehicleAdapter;
    LinearLayout vehicleLayout;
    VehicalTypeAdapter vehicalTypeAdapter;
    /**
     * Selection state shared between onItemSelected and updateVehicleData. vehicleName holds
     * either the chosen registration or the chosen type name, depending on which spinner fired
     * last. deviceId and deviceSerial keep the values from the last vehicle pick, while
     * vehicleTypeId can be replaced by either spinner.
     */
    String vehicleName, vehicleTypeId, deviceSerial, deviceId;

    Spinner selectVehicleSpinner, deviceTypeSpinner, vehicleTypeSpinner;
    /**
     * Vehicle records in server order; entry i backs position i+1 of vehicelRegistrationNoList.
     */
    List<ReturnJson> returnJsonList;
    List<String> vehicelRegistrationNoList;
    List<String> vehicalTypeDataList;
    /**
     * Stays null until getVehicleType succeeds, which is why onItemSelected checks it before
     * matching type ids.
     */
    List<Datum> vehicalTypeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        getSupportActionBar().hide();
        if (!InternetConnection.checkConnection(getApplicationContext())) {
            CustomToast.showToastMessage(getApplicationContext(), getString(R.string.checkInternetConnection));
        }

        userPreference = new UserPreference(getApplicationContext());
        selectVehicleSpinner = (Spinner) findViewById(R.id.selectVehicleSpinner);
        deviceTypeSpinner = (Spinner) findViewById(R.id.deviceTypeSpinner);
        vehicleTypeSpinner = (Spinner) findViewById(R.id.vehicleTypeSpinner);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        registrationNoEditText=findViewById(R.id.registrationNoEditText);
        deviceSerialEditText=findViewById(R.id.deviceSerialEditText);
        deviceTagEditText=findViewById(R.id.deviceTagEditText);
        voiceNoEditText=findViewById(R.id.voiceNoEditText);
        submitButton=findViewById(R.id.submitButton);
        vehicleLayout = findViewById(R.id.vehicleLayout);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Index 3 of the navigation menu marks the vehicle tab as current.
        navigation.getMenu().getItem(3).setChecked(true);

        returnJsonList = new ArrayList<>();
        vehicelRegistrationNoList = new ArrayList<>();
        vehicalTypeDataList = new ArrayList<>();
        // The answer arrives later through a callback, so the spinners get their adapters only
        // after onCreate has finished and the listeners below are attached.
        getVehicleData();

        // The serial and voice number are shown but cannot take focus for editing. The voice
        // number is not part of the update call at all.
        deviceSerialEditText.setFocusable(false);
        voiceNoEditText.setFocusable(false);

        selectVehicleSpinner.setOnItemSelectedListener(this);
        vehicleTypeSpinner.setOnItemSelectedListener(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateVehicleData();
            }
        });
    }

    private void getVehicleData() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<VehicleListData> call = apiInterface.getSearchVehicleData("search_json",
                userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {


                progressBar.setVisibility(View.GONE);
                // On result 0 the placeholder goes to index 0 and the registration numbers follow
                // in the order of returnJsonList. This keeps the one-step offset that
                // onItemSelected relies on.
                if (response.body().getResult() == 0) {
                    returnJsonList = new ArrayList<>();
                    returnJsonList.addAll(response.body().getData().getReturnJson());
                    vehicelRegistrationNoList.add(0, "Select Vehicle");
                    for (int i = 0; i < returnJsonList.size(); i++) {
                        vehicelRegistrationNoList.add(returnJsonList.get(i).getRegistrationNo());
                    }
                    vehicleAdapter = new VehicalTypeAdapter(getApplicationContext(), vehicelRegistrationNoList);
                    Log.d("Select", "VehicleData" + vehicelRegistrationNoList);
                    selectVehicleSpinner.setAdapter(vehicleAdapter);

                    // The type list is requested only after the vehicle list has loaded. If this
                    // step fails, the type spinner stays empty and vehicalTypeData stays null.
                    getVehicleType();
                } else {
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getApplicationContext(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    CustomToast.showToastMessage(VehicleActivity.this, "Something went wrong. Please try again.");
                }
            }
        });

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Intent intent;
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 of both spinners is a placeholder entry, so data lists are offset by one.
        if (parent.getId() == R.id.selectVehicleSpinner) {
            vehicleName = vehicelRegistrationNoList.get(position).toString();
            if (vehicleName.equalsIgnoreCase("Select Vehicle")) {
                vehicleLayout.setVisibility(View.GONE);
            } else {

                vehicleLayout.setVisibility(View.VISIBLE);
                // Example: with vehicles A, B and C the spinner holds "Select Vehicle", A, B, C,
                // so picking B at position 2 reads entry 1 of returnJsonList.
                registrationNoEditText.setText(returnJsonList.get(position-1).getRegistrationNo());
                deviceSerialEditText.setText(returnJsonList.get(position-1).getDeviceSerial());
                deviceTagEditText.setText(returnJsonList.get(position-1).getDeviceTag());
                voiceNoEditText.setText(returnJsonList.get(position-1).getVoiceNo());
                deviceId=returnJsonList.get(position-1).getDeviceId();
                deviceSerial=returnJsonList.get(position-1).getDeviceSerial();
                vehicleTypeId=returnJsonList.get(position-1).getVehicleTypeId();

                if (vehicleTypeId!=null && vehicalTypeData!=null) {

                    // Matching type ids are shifted by one for the placeholder, for example the
                    // third type (index 2) selects spinner position 3.
                    for (int i = 0; i < vehicalTypeData.size(); i++) {

                        // The comparison ignores case and the loop does not stop at a match, so if
                        // several types share the id, the last one is selected. When the selection
                        // changes, the type spinner's listener runs the branch below, which
                        // overwrites vehicleName and vehicleTypeId.
                        if (vehicleTypeId.equalsIgnoreCase(vehicalTypeData.get(i).getVehicleTypeId())) {

                            vehicleTypeSpinner.setSelection(i+1);
                        }
                    }
                }
                else {
                    // A vehicle without a type, or one picked while the type list is not loaded,
                    // resets the type spinner to its placeholder.
                    vehicleTypeSpinner.setSelection(0);
                }
            }
        } else if (parent.getId() == R.id.vehicleTypeSpinner) {

            // Position 0 sets vehicleName to the placeholder text, which updateVehicleData then
            // rejects, while vehicleTypeId keeps its earlier value. Other positions take the name
            // and id from vehicalTypeData at position minus one; for example, position 1 reads
            // entry 0.
            if (position == 0) {
                vehicleName = vehicalTypeDataList.get(position);
            } else {
                vehicleName = vehicalTypeData.get(position-1).getVehicleTypeName();
                vehicleTypeId = vehicalTypeData.get(position-1).getVehicleTypeId();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private  void  updateVehicleData(){

        // The progress bar is shown before validation and hidden again on each exit: rejection,
        // response, failure and exception.
        progressBar.setVisibility(View.VISIBLE);

        // Submission is blocked when the vehicle has no type and none was chosen, or when
        // vehicleName equals "Vehicle Type", ignoring case, which matches the placeholder added to
        // the type list.
        if (vehicleTypeId == null || vehicleName.equalsIgnoreCase("Vehicle Type")) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Please select Vehicel Type", Toast.LENGTH_LONG).show();
        } else {

            // Exceptions thrown while building or enqueuing the call are only logged here; network
            // errors arrive through onFailure instead.
            try {
                ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
                // The serial sent here is the deviceSerial field, not the text box; the serial,
                // device and type ids come from the last selections.
                Call<UpdateVehical> call = apiInterface.updateVehicalType("vehicleedit",
                        "1",
                        deviceSerial,
                        deviceId,
                        vehicleTypeId,
                        registrationNoEditText.getText().toString(),
                        deviceTagEditText.getText().toString(),
                        userPreference.getData("UserName"),
                        userPreference.getData("HashKey"));

                call.enqueue(new Callback<UpdateVehical>() {
                    @Override
                    public void onResponse(Call<UpdateVehical> call, Response<UpdateVehical> response) {

                        progressBar.setVisibility(View.GONE);
                        // Result 0 opens the dashboard and shows the server's message. Any other
                        // result shows the message and keeps the form, so the user can change it
                        // and submit again.
                        if (response.body().getResult() == 0) {

                            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                            startActivity(intent);
                            CustomToast.showToastMessage(VehicleActivity.this, response.body().getMessage());
                        } else {
                            CustomToast.showToastMessage(VehicleActivity.this, response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateVehical> call, Throwable t) {

                        progressBar.setVisibility(View.GONE);
                        // This failure path shows the same message for timeouts and for all other
                        // errors.
                        CustomToast.showToastMessage(VehicleActivity.this, "Something went wrong. Please try again.");
                    }
                });
            } catch (Exception e) {
                Log.e("Error", "is" + e);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void getVehicleType(){
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<VehicalTypeData> call = apiInterface.getVehicleType("display",
                "1",userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<VehicalTypeData>() {
            @Override
            public void onResponse(Call<VehicalTypeData> call, Response<VehicalTypeData> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    // vehicalTypeData is rebuilt from the response. "Vehicle type" goes first in
                    // vehicalTypeDataList, so spinner position p matches entry p-1 of
                    // vehicalTypeData, the same offset the vehicle spinner uses.
                    vehicalTypeData=new ArrayList<>();
                    vehicalTypeData.addAll(response.body().getData());
                    vehicalTypeDataList.add(0,"Vehicle type");
                    for (int i=0; i<vehicalTypeData.size(); i++){
                        vehicalTypeDataList.add(vehicalTypeData.get(i).getVehicleTypeName());
                    }
                    vehicalTypeAdapter = new VehicalTypeAdapter(getApplicationContext(), vehicalTypeDataList);
                    Log.d("Select", "VehicleData" + vehicalTypeDataList);
                    vehicleTypeSpinner.setAdapter(vehicalTypeAdapter);
                } else {
                    CustomToast.showToastMessage(VehicleActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<VehicalTypeData> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // The failure toast shows the throwable's string form.
                Toast.makeText(getApplicationContext(),t+"", Toast.LENGTH_LONG).show();
            }
        });
    }
}
