/*
 * The constructor or the saved state sets the vehicle and the range. onCreateView fills a missing
 * range with today and asks the child SupportMapFragment for its map. onMapReady stores the map
 * and only then requests the route, so drawRoute always finds mMap set. The Retrofit callback
 * checks that the fragment is still attached, then either draws the route or shows the empty-state
 * text. deviceId, vehicleTypeId and the four range strings are the state kept across recreation.
 */
package app.georadius.geotrack.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LiveData;
import app.georadius.geotrack.dao_class.Vehicle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Draws a vehicle's route history on the map: a line through its points, a marker at the start
 * and the vehicle's icon at the end. Without a range it shows today up to now. A fragment the
 * system recreates gets the vehicle and range back from its saved state.
 */
@SuppressLint("ValidFragment")
public class GooglePolyLineFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Stays null until onMapReady.
     */
    GoogleMap mMap;
    ProgressBar progressBar;
    TextView noTextView;
    UserPreference userPreference;
    /**
     * Dates use yyyy-MM-dd and times use HH:mm:ss, the patterns getTodayDate writes; values passed
     * to the constructor are sent exactly as given.
     */
    String deviceId, vehicleTypeId, fromDate, toDate, fromTime, toTime;

    /**
     * Route for today so far: the four range values stay null until onCreateView fills them.
     */
    public GooglePolyLineFragment(String deviceId, String vehicleTypeId) {
        this(deviceId, vehicleTypeId, null, null, null, null);
    }

    public GooglePolyLineFragment(String deviceId, String vehicleTypeId, String fromDate, String toDate,
                                  String fromTime, String toTime) {
        this.deviceId = deviceId;
        this.vehicleTypeId = vehicleTypeId;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    /**
     * Used by the system on recreation; the fields are then filled from the saved state in
     * onCreate.
     */
    public GooglePolyLineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read later by getRouteHistory for the domain, user name and hash key.
        userPreference = new UserPreference(getActivity());
        // Restoring only when a bundle exists keeps the constructor's values on first creation. On
        // recreation, the bundle overwrites them with what onSaveInstanceState stored.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("deviceId");
            vehicleTypeId = savedInstanceState.getString("vehicleTypeId");
            fromDate = savedInstanceState.getString("fromDate");
            toDate = savedInstanceState.getString("toDate");
            fromTime = savedInstanceState.getString("fromTime");
            toTime = savedInstanceState.getString("toTime");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved range is the one in use, so a recreated fragment skips getTodayDate and keeps
        // the old end time. For example, a route loaded at 10:15:00 still ends at 10:15:00 after a
        // later rotation.
        super.onSaveInstanceState(outState);
        outState.putString("deviceId", deviceId);
        outState.putString("vehicleTypeId", vehicleTypeId);
        outState.putString("fromDate", fromDate);
        outState.putString("toDate", toDate);
        outState.putString("fromTime", fromTime);
        outState.putString("toTime", toTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_poly_line, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        noTextView = view.findViewById(R.id.noTextView);
        // Only fromDate is checked: when it is null, getTodayDate overwrites all four range
        // values, including any toDate or times that were passed in.
        if (fromDate == null) {
            getTodayDate();
        }
        // The map is a child fragment in this layout, so it is found through
        // getChildFragmentManager. The route request waits for its callback.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.route_map);
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Requesting here rather than in onCreateView makes sure mMap is set before drawRoute can
        // run.
        getRouteHistory();
    }

    private void getRouteHistory() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // Sends the literal route_history, then the device id and the four range strings, then the
        // stored user name and hash key.
        Call<LiveData> call = apiInterface.getRouteHistory("route_history", deviceId, fromDate, toDate, fromTime, toTime,
                userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<LiveData>() {
            @Override
            public void onResponse(Call<LiveData> call, Response<LiveData> response) {
                // Nothing runs once the fragment is detached, since the views and getActivity(),
                // needed for the colour and the toast, would be unusable.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // The size check also protects drawRoute, which reads the first and last elements
                // and needs at least one.
                if (response.body().getResult() == 0 && response.body().getData().getVehicles().size() > 0) {
                    drawRoute(response.body().getData().getVehicles());
                } else {
                    noTextView.setVisibility(View.VISIBLE);
                    // A successful answer with no points shows only the empty-state text; a toast
                    // appears only for a non-zero result.
                    if (response.body().getResult() != 0) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LiveData> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                noTextView.setVisibility(View.VISIBLE);
                // Only a timeout gets a toast; other failures show the empty-state text alone.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The points come in time order, so the first is the start and the last the current end.
     */
    void drawRoute(List<Vehicle> vehicles) {
        // One LatLng per vehicle entry, in the same order, so index i in coordinateList matches
        // index i in vehicles.
        List<LatLng> coordinateList = new ArrayList<>();
        for (int i = 0; i < vehicles.size(); i++) {
            coordinateList.add(new LatLng(Double.valueOf(vehicles.get(i).getLatitude()), Double.valueOf(vehicles.get(i).getLongitude())));
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        // getActivity() must be non-null here to resolve the colour, which onResponse checks
        // before calling drawRoute.
        polylineOptions.color(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        polylineOptions.addAll(coordinateList);
        mMap.addPolyline(polylineOptions);

        Vehicle last = vehicles.get(vehicles.size() - 1);
        LatLng end = coordinateList.get(coordinateList.size() - 1);
        // The start marker uses the default pin; with a single point it sits under the end marker
        // at the same spot.
        mMap.addMarker(new MarkerOptions().position(coordinateList.get(0)));
        // The fragment's own vehicleTypeId wins, and the last point's type is used only when that
        // field is null. This happens, for example, after the empty constructor with no saved
        // state.
        mMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(getVehicleIcon(last.getDeviceStatus(),
                        vehicleTypeId != null ? vehicleTypeId : last.getVehicleTypeId()))));

        // Centres on the end point at zoom 14, animated over 1000 ms.
        CameraPosition cameraPosition = CameraPosition.builder().target(end).zoom(14).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
    }

    /**
     * Same icons as the live list: colour by status (0 red, 1 yellow, 2 green, else black), shape
     * by vehicle type ("1"/"5" or unknown car, "2" truck, "3" bus, "4" van, "6" bike, "7" scooty,
     * "56" police).
     */
    private int getVehicleIcon(int status, String typeId) {
        // Example: status 1 gives index 1, and status 7 or -1 gives 3; with type "3" these pick
        // bus_1 and bus_4. Every array must keep four entries in this status order for the index
        // to pick the right icon.
        int index = status == 0 || status == 1 || status == 2 ? status : 3;
        int[] icons;
        if ("2".equals(typeId)) {
            icons = new int[]{R.drawable.truck_0, R.drawable.truck_1, R.drawable.truck_2, R.drawable.truck_4};
        } else if ("3".equals(typeId)) {
            icons = new int[]{R.drawable.bus_0, R.drawable.bus_1, R.drawable.bus_2, R.drawable.bus_4};
        } else if ("4".equals(typeId)) {
            icons = new int[]{R.drawable.van_red, R.drawable.van_yellow, R.drawable.van_green, R.drawable.van_black};
        } else if ("6".equals(typeId)) {
            icons = new int[]{R.drawable.bike_0, R.drawable.bike_1, R.drawable.bike_2, R.drawable.bike_4};
        } else if ("7".equals(typeId)) {
            icons = new int[]{R.drawable.scooty_0, R.drawable.scooty_1, R.drawable.scooty_2, R.drawable.scooty_4};
        } else if ("56".equals(typeId)) {
            icons = new int[]{R.drawable.police_red, R.drawable.police_yellow, R.drawable.police_green, R.drawable.police_black};
        } else {
            // Any type not matched above, including null, falls through to here.
            icons = new int[]{R.drawable.red_car_map, R.drawable.yellow_car_map, R.drawable.green_car_map, R.drawable.black_car_map};
        }
        return icons[index];
    }

    private void getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance and both formats use the device's default time zone, so "today"
        // means the device's local day.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Example: at 14:30:05 the range becomes 00:00:00 to 14:30:05, with fromDate and toDate
        // both set to today's date in yyyy-MM-dd.
        fromTime = "00:00:00";
        toTime = timeFormat.format(calendar.getTime());
        fromDate = simpleDateFormat.format(calendar.getTime());
        toDate = fromDate;
    }
}
