/*
 * Edits a vehicle's registration number, tag and type and sends the change to the server. The
 * creating code hands in the device fields, a context and the current type id. onCreateView fills
 * the form, makes serial and voice number read-only, and loads the type list with getVehicleType.
 * That load builds spinner labels with a placeholder at position 0 and preselects the vehicle's
 * current type. updateVehicleData maps the chosen position back to a type id and posts the edit.
 * The fields and type id survive recreation through the saved bundle, while context then comes
 * from the activity.
 */
package app.georadius.geotrack.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import app.georadius.geotrack.adapter.VehicalTypeAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.Datum;
import app.georadius.geotrack.dao_class.UpdateVehical;
import app.georadius.geotrack.dao_class.VehicalTypeData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vehicle screen tab that edits the vehicle it is given: registration no, tag and type. A fragment
 * the system recreates gets the vehicle back from its saved state and the app context from its
 * activity.
 */
@SuppressLint("ValidFragment")
public class UpdateVehicelFragment extends Fragment {
    Spinner vehicleTypeSpinner;
    ProgressBar progressBar;
    EditText registrationNoEditText, deviceSerialEditText, deviceTagEditText, voiceNoEditText;
    Button submitButton;
    UserPreference userPreference;
    VehicalTypeAdapter vehicalTypeAdapter;
    /**
     * Spinner labels: the placeholder at index 0 followed by the type names, so label i + 1
     * matches record i of vehicalTypeData.
     */
    List<String> vehicalTypeDataList;
    /**
     * Type records in the server's order; null until the first type list arrives.
     */
    List<Datum> vehicalTypeData;
    /**
     * Used for UserPreference, the spinner adapter and every Toast; set by the constructor or,
     * after recreation, from the activity.
     */
    Context context;
    String deviceId, voiceNo, deviceSerial, deviceTag, registrationNo, vehicleTypeId;

    public UpdateVehicelFragment(String deviceId, String voiceNo, String deviceSerial, String deviceTag,
                                 String registrationNo, Context context, String vehicleTypeId) {
        this.deviceId = deviceId;
        this.voiceNo = voiceNo;
        this.deviceSerial = deviceSerial;
        this.deviceTag = deviceTag;
        this.registrationNo = registrationNo;
        this.context = context;
        this.vehicleTypeId = vehicleTypeId;
    }

    /**
     * Used on recreation; every field stays null until onCreate reads the saved bundle.
     */
    public UpdateVehicelFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("deviceId");
            voiceNo = savedInstanceState.getString("voiceNo");
            deviceSerial = savedInstanceState.getString("deviceSerial");
            deviceTag = savedInstanceState.getString("deviceTag");
            registrationNo = savedInstanceState.getString("registrationNo");
            // Context is not put in the bundle, so a recreated fragment takes the application
            // context of its new activity.
            context = getActivity().getApplicationContext();
            vehicleTypeId = savedInstanceState.getString("vehicleTypeId");
        }
        // Needs context, so it runs after the restore above; getVehicleType and updateVehicleData
        // both read domain, user name and hash key from it.
        userPreference = new UserPreference(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("deviceId", deviceId);
        outState.putString("voiceNo", voiceNo);
        outState.putString("deviceSerial", deviceSerial);
        outState.putString("deviceTag", deviceTag);
        outState.putString("registrationNo", registrationNo);
        outState.putString("vehicleTypeId", vehicleTypeId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_vehicel, container, false);
        vehicleTypeSpinner = view.findViewById(R.id.vehicleTypeSpinner);
        progressBar = view.findViewById(R.id.progressBar);
        registrationNoEditText = view.findViewById(R.id.registrationNoEditText);
        deviceSerialEditText = view.findViewById(R.id.deviceSerialEditText);
        deviceTagEditText = view.findViewById(R.id.deviceTagEditText);
        voiceNoEditText = view.findViewById(R.id.voiceNoEditText);
        submitButton = view.findViewById(R.id.submitButton);

        registrationNoEditText.setText(registrationNo);
        deviceSerialEditText.setText(deviceSerial);
        deviceTagEditText.setText(deviceTag);
        voiceNoEditText.setText(voiceNo);
        // Serial and voice number are shown only.
        deviceSerialEditText.setFocusable(false);
        voiceNoEditText.setFocusable(false);

        // Created before the request so the callback has a list to add to.
        vehicalTypeDataList = new ArrayList<>();
        getVehicleType();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVehicleData();
            }
        });
        return view;
    }

    private void getVehicleType() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        apiInterface.getVehicleType("display", "1",
                userPreference.getData("UserName"),
                userPreference.getData("HashKey")).enqueue(new Callback<VehicalTypeData>() {
            @Override
            public void onResponse(Call<VehicalTypeData> call, Response<VehicalTypeData> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    vehicalTypeData = new ArrayList<>();
                    vehicalTypeData.addAll(response.body().getData());
                    // The placeholder sits at 0, so type k shows at k + 1.
                    vehicalTypeDataList.add(0, "Vehicle Type");
                    for (int j = 0; j < vehicalTypeData.size(); j++) {
                        vehicalTypeDataList.add(vehicalTypeData.get(j).getVehicleTypeName());
                    }
                    vehicalTypeAdapter = new VehicalTypeAdapter(context, vehicalTypeDataList);
                    vehicleTypeSpinner.setAdapter(vehicalTypeAdapter);
                    for (int k = 0; k < vehicalTypeData.size(); k++) {
                        // Matching ignores case. If several records carry the id, the last one is
                        // selected; if none match, the placeholder stays selected. A null
                        // vehicleTypeId never matches.
                        if (vehicalTypeData.get(k).getVehicleTypeId().equalsIgnoreCase(vehicleTypeId)) {
                            // Example: the current type at record index 2 becomes spinner item 3.
                            vehicleTypeSpinner.setSelection(k + 1);
                        }
                    }
                } else {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<VehicalTypeData> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Only timeouts get a toast; other failures just hide the progress bar.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(context, "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void updateVehicleData() {
        // Position 0 is the placeholder; -1 means the type list never loaded.
        int position = vehicleTypeSpinner.getSelectedItemPosition();
        if (position <= 0) {
            Toast.makeText(context, "Please select Vehicel Type", Toast.LENGTH_LONG).show();
            return;
        }
        // Example: spinner position 3 reads record index 2. The id is taken now, so the callback
        // keeps the type chosen at click time.
        final String selectedTypeId = vehicalTypeData.get(position - 1).getVehicleTypeId();
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // Serial and device id come from the fields passed in, while registration number and tag
        // come from what the user typed.
        apiInterface.updateVehicalType("vehicleedit", "1",
                deviceSerial, deviceId, selectedTypeId, registrationNoEditText.getText().toString(),
                deviceTagEditText.getText().toString(), userPreference.getData("UserName"),
                userPreference.getData("HashKey")).enqueue(new Callback<UpdateVehical>() {
            @Override
            public void onResponse(Call<UpdateVehical> call, Response<UpdateVehical> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    // Only a success moves the stored type id, so a later recreation preselects
                    // the saved type; the server message is shown either way.
                    vehicleTypeId = selectedTypeId;
                }
                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<UpdateVehical> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(context, "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
