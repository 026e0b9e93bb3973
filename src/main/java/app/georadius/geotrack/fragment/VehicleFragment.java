/*
 * Lets the user pick one of their vehicles, shows its registration, device serial, tag and voice
 * number, and sends edits of its type, registration and tag to the server. Loading runs as a
 * chain: onCreateView calls getVehicleData, and only its successful response fills the vehicle
 * spinner and calls getVehicleType to fill the type spinner. Both spinners show a placeholder at
 * position 0, so a selected position p maps to element p - 1 of the matching data list. The two
 * spinner listeners write the shared fields vehicleTypeId, vehicleName, deviceId and deviceSerial,
 * which updateVehicleData reads when submit is pressed. Every request reads the domain, user name
 * and hash key from UserPreference.
 */
package app.georadius.geotrack.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.adapter.VehicalTypeAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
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

public class VehicleFragment extends Fragment {

    /**
     * Cleared in onDetach; onButtonPressed does nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;
    Spinner selectVehicleSpinner, deviceTypeSpinner, vehicleTypeSpinner;
    ProgressBar progressBar;
    /**
     * Vehicles from the list response in server order; element i backs position i + 1 of
     * selectVehicleSpinner because position 0 is the placeholder.
     */
    List<ReturnJson> returnJsonList;
    /**
     * Spinner labels: registration numbers and type names, each list with its placeholder inserted
     * at index 0 before the names are appended.
     */
    List<String> vehicelRegistrationNoList, vehicalTypeDataList;
    /**
     * Vehicle types from the type response; stays null until that request succeeds, and element k
     * backs position k + 1 of vehicleTypeSpinner.
     */
    List<Datum> vehicalTypeData;
    EditText registrationNoEditText, deviceSerialEditText,
            deviceTagEditText, voiceNoEditText;
    Button submitButton;
    LinearLayout vehicleLayout;
    UserPreference userPreference;
    VehicalTypeAdapter vehicleAdapter;
    VehicalTypeAdapter vehicalTypeAdapter;
    /**
     * Selection state written by the spinner listeners and read by updateVehicleData. vehicleName
     * holds either a registration number or a type name, whichever listener ran last.
     */
    String vehicleTypeId, deviceId, deviceSerial, vehicleName;

    public VehicleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, because getVehicleData reads the domain and credentials
        // from it while the view is being created.
        userPreference = new UserPreference(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_vehicle, container, false);
        selectVehicleSpinner = (Spinner) view.findViewById(R.id.selectVehicleSpinner);
        deviceTypeSpinner = (Spinner) view.findViewById(R.id.deviceTypeSpinner);
        vehicleTypeSpinner = (Spinner) view.findViewById(R.id.vehicleTypeSpinner);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        registrationNoEditText = (EditText) view.findViewById(R.id.registrationNoEditText);

        deviceSerialEditText = (EditText) view.findViewById(R.id.deviceSerialEditText);
        deviceTagEditText = (EditText) view.findViewById(R.id.deviceTagEditText);
        voiceNoEditText = (EditText) view.findViewById(R.id.voiceNoEditText);
        submitButton = (Button) view.findViewById(R.id.submitButton);
        vehicleLayout = (LinearLayout) view.findViewById(R.id.vehicleLayout);

        // The lists must exist before the request is sent, since the response callbacks append to
        // them.
        returnJsonList = new ArrayList<>();
        vehicelRegistrationNoList = new ArrayList<>();
        vehicalTypeDataList = new ArrayList<>();
        // Must come after progressBar is found, because getVehicleData shows it at once; the
        // spinners stay empty until the responses arrive.
        getVehicleData();

        // Non-focusable fields cannot take keyboard focus, so their text only ever comes from the
        // selected vehicle.
        deviceSerialEditText.setFocusable(false);
        voiceNoEditText.setFocusable(false);

        selectVehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Read before the placeholder test so the check is made on the label; for a real
                // vehicle this is its registration number, which the type listener may later
                // overwrite with a type name.
                vehicleName = vehicelRegistrationNoList.get(position).toString();
                if (vehicleName.equalsIgnoreCase("Select Vehicle")) {
                    vehicleLayout.setVisibility(View.GONE);
                } else {
                    vehicleLayout.setVisibility(View.VISIBLE);
                    // The position is shifted by one for the placeholder: choosing the third entry
                    // (position 2) reads returnJsonList element 1.
                    registrationNoEditText.setText(returnJsonList.get(position - 1).getRegistrationNo());
                    deviceSerialEditText.setText(returnJsonList.get(position - 1).getDeviceSerial());
                    deviceTagEditText.setText(returnJsonList.get(position - 1).getDeviceTag());
                    voiceNoEditText.setText(returnJsonList.get(position - 1).getVoiceNo());
                    deviceId = returnJsonList.get(position - 1).getDeviceId();
                    deviceSerial = returnJsonList.get(position - 1).getDeviceSerial();
                    vehicleTypeId = returnJsonList.get(position - 1).getVehicleTypeId();
                    // vehicalTypeData is only assigned once the type request succeeds, so a
                    // vehicle picked before that response arrives, or after it failed, takes the
                    // else branch.
                    if (vehicleTypeId != null && vehicalTypeData != null) {
                        for (int k = 0; k < vehicalTypeData.size(); k++) {
                            if (vehicleTypeId.equalsIgnoreCase(vehicalTypeData.get(k).getVehicleTypeId())) {
                                // k + 1 skips the type placeholder. The loop has no break, so if
                                // several types share an id the last match is selected; with no
                                // match the type spinner keeps its current position while
                                // vehicleTypeId already holds this vehicle's id. A changed
                                // selection fires the type listener, which rewrites vehicleName
                                // and vehicleTypeId.
                                vehicleTypeSpinner.setSelection(k+1);
                            }
                        }
                    } else {
                        // A vehicle with no type id, or no type list, resets the type spinner to
                        // its placeholder.
                        vehicleTypeSpinner.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only vehicleTypeSpinner has this listener, so parent is always that spinner and
                // this case is taken.
                switch (parent.getId()) {
                    case R.id.vehicleTypeSpinner:
                        // Position 0 is the placeholder: it leaves vehicleTypeId as it was but
                        // sets vehicleName to the placeholder text, which updateVehicleData
                        // refuses.
                        if (vehicalTypeDataList.get(position).toString().equalsIgnoreCase("Vehicle Type")) {
                            Toast.makeText(getActivity(), "Select any Vehicle type", Toast.LENGTH_LONG).show();
                            vehicleName = vehicalTypeDataList.get(position);
                        } else {
                            // A real type at position p is vehicalTypeData element p - 1; position
                            // 1 picks the first type from the response.
                            vehicleName = vehicalTypeData.get(position - 1).getVehicleTypeName();
                            vehicleTypeId = vehicalTypeData.get(position - 1).getVehicleTypeId();
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All checks on the selection are made inside updateVehicleData.
                updateVehicleData();
            }
        });

        return view;
    }

    /**
     * Fetches the user's vehicle list with touches blocked; on success it fills the vehicle
     * spinner and then starts getVehicleType, so types are only requested after a good vehicle
     * list.
     */
    private void getVehicleData() {
        progressBar.setVisibility(View.VISIBLE);
        // Blocks all touches on the activity window while the list loads. Both callbacks clear the
        // flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams
                .FLAG_NOT_TOUCHABLE);

        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        apiInterface.getSearchVehicleData("search_json", userPreference.getData("UserName"),
                userPreference.getData("HashKey")).enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                // The response can arrive after the fragment has left its activity; getActivity()
                // would then be null, so the callback stops before touching the window or views.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A result of 0 marks success; any other value shows the server's message and
                // leaves both spinners empty, because getVehicleType is not reached.
                if (response.body().getResult() == 0) {
                    returnJsonList = new ArrayList<>();
                    returnJsonList.addAll(response.body().getData().getReturnJson());
                    // The placeholder goes in before the names so that spinner position p lines up
                    // with returnJsonList element p - 1.
                    vehicelRegistrationNoList.add(0, "Select Vehicle");
                    for (int j = 0; j < returnJsonList.size(); j++) {
                        vehicelRegistrationNoList.add(returnJsonList.get(j).getRegistrationNo());
                    }

                    vehicleAdapter = new VehicalTypeAdapter(getActivity(), vehicelRegistrationNoList);
                    Log.d("Select", "VehicleData" + vehicelRegistrationNoList);
                    selectVehicleSpinner.setAdapter(vehicleAdapter);
                    // Chained here so the type spinner is filled only after the vehicle spinner
                    // has its adapter.
                    getVehicleType();
                } else {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A timeout gets its own retry message; any other failure gets the generic one.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Socket Time out. Please try again.",
                            Toast.LENGTH_LONG).show();
                } else {
                    CustomToast.showToastMessage(getActivity(), "Something went wrong. Please try again.");
                }
            }
        });
    }

    /**
     * Refuses a missing or placeholder type, otherwise sends the edit with the stored device id,
     * serial and type id plus the current registration and tag text.
     */
    private void updateVehicleData() {
        progressBar.setVisibility(View.VISIBLE);
        // A vehicle with no type and none chosen, or the "Vehicle Type" placeholder, is refused;
        // vehicleTypeId is null too while vehicleName is still unset.
        if (vehicleTypeId == null || vehicleName.equalsIgnoreCase("Vehicle Type")) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Please select Vehicel Type", Toast.LENGTH_LONG).show();
        } else {
            try {
                ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
                // deviceSerial is the chosen vehicle's serial. The device serial and voice number
                // fields are display-only, made non-focusable in onCreateView.
                apiInterface.updateVehicalType("vehicleedit", "1",
                        deviceSerial, deviceId, vehicleTypeId, registrationNoEditText.getText().toString(),
                        deviceTagEditText.getText().toString(), userPreference.getData("UserName"),
                        userPreference.getData("HashKey")).enqueue(new Callback<UpdateVehical>() {
                    @Override
                    public void onResponse(Call<UpdateVehical> call, Response<UpdateVehical> response) {
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // Result 0 opens DashboardActivity and shows the server's message; any
                        // other result shows the message and stays here so the user can change the
                        // fields and submit again.
                        if (response.body().getResult() == 0) {
                            Intent intent = new Intent(getActivity(), DashboardActivity.class);
                            startActivity(intent);
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateVehical> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        CustomToast.showToastMessage(getActivity(), "Something went wrong. Please try again.");
                    }
                });

            } catch (Exception e) {
                // Only exceptions thrown while building the client or enqueuing land here; the
                // callbacks run later, outside this try, so their errors are not caught.
                Log.e("Error", "is" + e);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the type list; it is called only from getVehicleData's success branch and, unlike
     * that request, leaves the window touchable while loading.
     */
    private void getVehicleType() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        apiInterface.getVehicleType("display", "1",
                userPreference.getData("UserName"),
                userPreference.getData("HashKey")).enqueue(new Callback<VehicalTypeData>() {
            @Override
            public void onResponse(Call<VehicalTypeData> call, Response<VehicalTypeData> response) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Success inserts the placeholder at index 0 of vehicalTypeDataList, then appends
                // the names in the order of vehicalTypeData, so position k + 1 maps to element k.
                if (response.body().getResult() == 0) {
                    vehicalTypeData = new ArrayList<>();
                    vehicalTypeData.addAll(response.body().getData());
                    vehicalTypeDataList.add(0, "Vehicle Type");
                    for (int j = 0; j < vehicalTypeData.size(); j++) {
                        vehicalTypeDataList.add(vehicalTypeData.get(j).getVehicleTypeName());
                    }
                    vehicalTypeAdapter = new VehicalTypeAdapter(getActivity(), vehicalTypeDataList);
                    Log.d("Select", "VehicleData" + vehicalTypeDataList);
                    vehicleTypeSpinner.setAdapter(vehicalTypeAdapter);
                } else {
                    Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<VehicalTypeData> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Shows the throwable's own string rather than a fixed message.
                Toast.makeText(getActivity(), "" + t, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Hands the uri to the listener when one is set; with a null listener the call does nothing.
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
        // After detach the fragment no longer holds or calls the listener.
        mListener = null;
    }

    /**
     * Callback contract for passing a Uri out of the fragment; onButtonPressed is its only caller
     * in this class.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
