/*
 * Fetches live vehicle tracking data from the API and shows the vehicles as clustered markers on a
 * Google map inside a dashboard tab, filtered by a numeric device status. The map arrives
 * asynchronously: onCreateView asks for it, onMapReady stores it, calls getLiveData and registers
 * a dashboard refresh listener that swaps the status and reloads. getLiveData builds a fresh
 * cluster manager each time, sends the request and, in the response, fills the manager, writes
 * counts into text views owned by the dashboard, and animates the camera. The fields holding the
 * last tapped vehicle's details are written by the info window handler and read by the detail text
 * view's click handler.
 */
package app.georadius.geotrack.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.common.CustomClusterRenderer;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.common.VehicleClusterItem;
import app.georadius.geotrack.dao_class.LiveData;
import app.georadius.geotrack.dao_class.Vehicle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class GoogleMapClusterFragment extends Fragment implements ClusterManager.OnClusterClickListener<VehicleClusterItem> {

    /**
     * onButtonPressed forwards to this listener only when it is non-null, and onDetach resets it
     * to null.
     */
    private OnFragmentInteractionListener mListener;
    MapView mapView;
    SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs, which is why every map button handler returns early while it is
     * unset.
     */
    GoogleMap googleMap;
    ImageView trafficImageView;
    TextView standeredTextView;
    TextView setlightTextView;
    RelativeLayout vehicalDetailLayout;
    TextView vehicalDetailsTextView;
    ImageView closeDetailsImageView;
    /**
     * Camera target for each load, overwritten per vehicle so the last vehicle with coordinates
     * wins; if no load has produced coordinates yet, the camera animates to 0.0, 0.0.
     */
    Double latitude = 0.0, longitude = 0.0;
    /**
     * True means the traffic layer is off, so the next tap on the traffic icon turns it on; the
     * two map type buttons reset it to true because both switch traffic off.
     */
    Boolean checkTraffic = true;
    ClusterManager<VehicleClusterItem> mClusterManager;
    /**
     * Rebuilt on every successful response: liveDataListAllData holds every vehicle returned, and
     * liveDataList holds the subset placed on the map.
     */
    List<Vehicle> liveDataList;
    List<Vehicle> liveDataListAllData;
    UserPreference userPreference;
    ProgressBar progressBar;
    /**
     * Compared against each vehicle's status in the response handler; it comes from the
     * constructor's string, from saved state, or from the dashboard refresh callback.
     */
    Integer deviceStatus;
    /**
     * These count views belong to the dashboard layout and are handed in by the constructor; the
     * response handler writes into them directly.
     */
    TextView movingTextView;
    TextView idleTextView;
    TextView stoppedTextView;
    TextView noDataTextView;
    TextView allDataTextView;

    DashboardActivity dashboardActivity;

    MarkerManager.Collection normalMarkersCollection;

    /**
     * Details of the vehicle whose info window was tapped last, kept as the raw strings the
     * cluster item returns.
     */
    String longitudes;
    String latitudes;
    String carStatus;
    String registrationNo;
    String voiceNo;
    String deviceSerial;
    String deviceTag;
    String deviceId;
    String vehicelTypeId;


    /**
     * Used when the framework restores the fragment. deviceStatus comes back in onCreate; the
     * restored fragment is replaced by the dashboard's own tab before its map is ready.
     */
    public GoogleMapClusterFragment() {
    }

    /**
     * Integer.valueOf throws NumberFormatException if deviceStatus is not a decimal integer
     * string, so callers must pass a value such as "5".
     */
    @SuppressLint("ValidFragment")
    public GoogleMapClusterFragment(TextView movingTextView, TextView idleTextView, TextView stoppedTextView, TextView noDataTextView, TextView allDataTextView, DashboardActivity dashboardActivity,String deviceStatus) {
        this.movingTextView = movingTextView;
        this.idleTextView = idleTextView;
        this.stoppedTextView = stoppedTextView;
        this.noDataTextView = noDataTextView;
        this.allDataTextView = allDataTextView;
        this.dashboardActivity = dashboardActivity;
        this.deviceStatus = Integer.valueOf(deviceStatus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreference = new UserPreference(getActivity());
        // Only a restored fragment has a bundle; a fresh one keeps the status set by the
        // constructor.
        if (savedInstanceState != null) {
            deviceStatus = savedInstanceState.getInt("deviceStatus");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key onCreate reads, so the status filter survives recreation.
        outState.putInt("deviceStatus", deviceStatus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_map_cluster, container, false);

        progressBar = view.findViewById(R.id.progressBar);
        vehicalDetailLayout = view.findViewById(R.id.vehicalDetailLayout);
        vehicalDetailsTextView = view.findViewById(R.id.vehicalDetailsTextView);
        closeDetailsImageView = view.findViewById(R.id.closeDetailsImageView);
        trafficImageView = view.findViewById(R.id.taffic);
        setlightTextView = view.findViewById(R.id.setlightTextView);
        standeredTextView = view.findViewById(R.id.standeredTextView);
        // The map fragment is declared in this fragment's layout, so it is looked up through the
        // child fragment manager rather than the activity's.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.track_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                // The callback can arrive after the fragment has been removed; without this check
                // getActivity() below would be null.
                if (!isAdded()) {
                    return;
                }
                // Everything that needs the map waits for this callback; the click handlers below
                // do nothing until googleMap is set.
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap = mMap;
             mMap.clear();
                getLiveData(mMap);

                ((DashboardActivity) getActivity()).setFragmentRefreshListener(new OnPageRefreshListener() {
                    @Override
                    public void onEvent() {

                    }

                    @Override
                    public void onVehicalStatus(String status) {
                        // Clearing first removes the previous markers; getLiveData then creates a
                        // new cluster manager, so items from the old status are not carried over.
                        mMap.clear();
                        deviceStatus = Integer.valueOf(status);
                        getLiveData(mMap);
                    }

                    @Override
                    public void onNotificationStatus(String unReadNotification, int vehicleExpired, String monthlyBill) {

                    }
                });

            }
        });

        closeDetailsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        vehicalDetailsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                      // These extras come from the detail fields of this class, which hold the
                      // vehicle whose info window was tapped last.
                      Intent intent=new Intent(getActivity(), GoogleMapDetailsActivity.class);
                      intent.putExtra("Latitude",latitudes);
                      intent.putExtra("Longitude",longitudes);
                      intent.putExtra("CarStatus",carStatus);
                      intent.putExtra("RegistrationNo",registrationNo);
                      intent.putExtra("VoiceNo",voiceNo);
                      intent.putExtra("DeviceSerial",deviceSerial);
                      intent.putExtra("DeviceTag",deviceTag);
                      intent.putExtra("DeviceId",deviceId);
                      intent.putExtra("VehicleTypeId",vehicelTypeId);
                      getActivity().startActivity(intent);
            }
        });

        // Satellite button: highlights itself, dims the standard button, switches the map type and
        // turns traffic off so the icon and checkTraffic stay in step.
        setlightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap == null) {
                    return;
                }

                setlightTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.color.dark_gray2));
                setlightTextView.setTextColor(getResources().getColor(R.color.white));
                standeredTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.color.dark_gray));
                standeredTextView.setTextColor(getResources().getColor(R.color.dark_gray2));

                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                googleMap.setTrafficEnabled(false);
                trafficImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.traffic_off));
                checkTraffic = true;
            }
        });

        // Flips the traffic layer and its icon together, using checkTraffic as the current state.
        trafficImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap == null) {
                    return;
                }
                if (checkTraffic) {
                    googleMap.setTrafficEnabled(true);
                    trafficImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.traffic_icon));
                    checkTraffic = false;
                } else {
                    googleMap.setTrafficEnabled(false);
                    trafficImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.traffic_off));
                    checkTraffic = true;
                }

            }
        });

        // Mirror of the satellite handler: highlights the standard button and returns to the
        // normal map type with traffic off.
        standeredTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap == null) {
                    return;
                }
                standeredTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.color.dark_gray2));
                standeredTextView.setTextColor(getResources().getColor(R.color.white));
                setlightTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.color.dark_gray));
                setlightTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.setTrafficEnabled(false);
                trafficImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.traffic_off));
                checkTraffic = true;
            }
        });
        return view;
    }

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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Wires a new cluster manager to the given map before the request is sent, so the listeners
     * are in place when items arrive. The request runs asynchronously; results only reach the map
     * through the callbacks below.
     */
    private void getLiveData(final GoogleMap mMap) {
        progressBar.setVisibility(View.VISIBLE);
        mClusterManager = new ClusterManager<VehicleClusterItem>(getActivity(), mMap);
        // Routing camera idle, marker clicks and info window clicks through the cluster manager
        // lets it recluster on pan or zoom and dispatch clicks to the cluster and item listeners
        // set below.
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener( mClusterManager);
        // Runs before any items exist; items added in the response are clustered on the next
        // camera idle, which the closing camera animation brings about.
        mClusterManager.cluster();
        CustomClusterRenderer renderer = new CustomClusterRenderer(getActivity(), mMap, mClusterManager);
        mClusterManager.setRenderer(renderer);
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<VehicleClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<VehicleClusterItem> cluster) {
                // Returning false leaves the marker click unconsumed, so the map's default marker
                // handling still runs after this zoom animation starts.
                CameraUpdate newCamera = CameraUpdateFactory.zoomTo(mMap.getMaxZoomLevel()+4);
                mMap.animateCamera(newCamera);
                return false;
            }
        });

        mClusterManager.setOnClusterItemInfoWindowClickListener( new ClusterManager.OnClusterItemInfoWindowClickListener<VehicleClusterItem>(){

            @Override
            public void onClusterItemInfoWindowClick(VehicleClusterItem item) {
                // Each item carries its own details. They are kept in the class fields too, for
                // the detail text view.
                latitudes = item.getLatitude();
                longitudes = item.getLongitude();
                carStatus = item.getCarStatus();
                registrationNo = item.getRegistrationNo();
                voiceNo = item.getVoiceNo();
                deviceSerial = item.getDeviceSerial();
                deviceTag = item.getDeviceTag();
                deviceId = item.getDeviceId();
                vehicelTypeId = item.getVehicelTypeId();
                // Uses the same extra keys as the detail text view handler, so
                // GoogleMapDetailsActivity receives identical data from either path.
                Intent intent=new Intent(getActivity(), GoogleMapDetailsActivity.class);
                intent.putExtra("Latitude",item.getLatitude());
                intent.putExtra("Longitude",item.getLongitude());
                intent.putExtra("CarStatus",item.getCarStatus());
                intent.putExtra("RegistrationNo",item.getRegistrationNo());
                intent.putExtra("VoiceNo",item.getVoiceNo());
                intent.putExtra("DeviceSerial",item.getDeviceSerial());
                intent.putExtra("DeviceTag",item.getDeviceTag());
                intent.putExtra("DeviceId",item.getDeviceId());
                intent.putExtra("VehicleTypeId",item.getVehicelTypeId());
                startActivity(intent);
            }
        });
        // The base address and the credentials both come from UserPreference, so a load made
        // before they are stored sends whatever getData returns for those keys.
        ApiInterface api = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<LiveData> call = api.getTrackingData("json", true, true, true, true, true, userPreference.getData("UserName"), userPreference.getData("HashKey"));

        // Retrofit delivers these callbacks on the main thread, which is why they can touch views
        // and the map directly.
        call.enqueue(new Callback<LiveData>() {
            @Override
            public void onResponse(Call<LiveData> call, Response<LiveData> response) {
                // Hidden before parsing so the spinner goes away even when the body turns out to
                // be unusable.
                progressBar.setVisibility(View.GONE);
                // A null body, null data or a non-numeric coordinate throws into the catch below,
                // which only logs; items already added stay in the manager and the camera does not
                // move.
                try {
                    // A result of 0 takes the data path; any other value shows the server's
                    // message instead.
                    if (response.body().getResult() == 0) {
                        liveDataList = new ArrayList<>();
                        liveDataListAllData = new ArrayList<>();
                        liveDataListAllData.addAll(response.body().getData().getVehicles());

                        // status 5 shows every vehicle, any other value filters by device status
                        if (deviceStatus==5) {
                            liveDataList.addAll(liveDataListAllData);
                        } else {

                            for (int i = 0; i < liveDataListAllData.size(); i++) {
                                // Example: with deviceStatus 2, only vehicles whose
                                // getDeviceStatus() equals 2 are copied into liveDataList.
                                if (liveDataListAllData.get(i).getDeviceStatus() == deviceStatus) {
                                    liveDataList.add(liveDataListAllData.get(i));
                                }
                            }
                        }

                        // These counts are the server's totals, not the filtered list: with 12
                        // vehicles and 4 matching the filter, the map gets 4 markers while the all
                        // count shows 12.
                        movingTextView.setText("" + response.body().getData().getMovingCount());
                        idleTextView.setText("" + response.body().getData().getIdlingCount());
                        stoppedTextView.setText("" + response.body().getData().getStoppedCount());
                        noDataTextView.setText("" + response.body().getData().getUnreachableCount());
                        allDataTextView.setText("" + liveDataListAllData.size());



                            // Vehicles missing either coordinate are skipped, so they get no
                            // marker and do not change the camera target.
                            for (int i = 0; i < liveDataList.size(); i++) {
                            if (liveDataList.get(i).getLatitude() != null && liveDataList.get(i).getLongitude() != null) {
                                latitude = Double.valueOf(liveDataList.get(i).getLatitude());
                                longitude = Double.valueOf(liveDataList.get(i).getLongitude());
                                Log.d("Value", "ClusterSize" + i + " / " + liveDataList.get(i).getLatitude() + " / " + liveDataList.get(i).getLatitude());
                                // The item receives the coordinates both as doubles for placement
                                // and as the original strings for the detail extras, and the
                                // status both as a number and as a string.
                                final VehicleClusterItem offsetItem = new VehicleClusterItem(Double.valueOf(liveDataList.get(i).getLatitude()),
                                        Double.valueOf(liveDataList.get(i).getLongitude()),
                                        liveDataList.get(i).getRegistrationNo(), liveDataList.get(i).getDistance(), liveDataList.get(i).getSpeed()
                                        , liveDataList.get(i).getLocation(), liveDataList.get(i).getDeviceStatus(), liveDataList.get(i).getDirection()
                                        , liveDataList.get(i).getLatitude(), liveDataList.get(i).getLongitude(), String.valueOf(liveDataList.get(i).getDeviceStatus()),liveDataList.get(i).getVoiceNo(),liveDataList.get(i).getDeviceSerial(),
                                        liveDataList.get(i).getDeviceTag(),liveDataList.get(i).getDeviceId(),liveDataList.get(i).getVehicleTypeId());
                                mClusterManager.addItem(offsetItem);


                            }
                        }

                        // Zoom 10 with a 45 degree tilt centred on the last vehicle placed; the
                        // 3000 ms animation ends in a camera idle event that clusters the new
                        // items.
                        CameraPosition cameraPosition = CameraPosition.builder()
                                .target(new LatLng(latitude, longitude))
                                .zoom(10)
                                .bearing(0)
                                .tilt(45)
                                .build();

                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, null);
                    } else {
                        // On a non-zero result no items are added, and the camera returns to
                        // whatever target an earlier load left, or 0.0, 0.0 if there was none.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();

                        CameraPosition cameraPosition = CameraPosition.builder()
                                .target(new LatLng(latitude, longitude))
                                .zoom(10)
                                .bearing(0)
                                .tilt(45)
                                .build();

                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, null);
                    }
                }catch (Exception e){
                    // Exceptions from parsing or from building items end here and are only logged,
                    // so the user sees no message.
                    Log.d("Value", "ClusterSize" + e);
                }
            }

            @Override
            public void onFailure(Call<LiveData> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                CameraPosition cameraPosition = CameraPosition.builder()
                        .target(new LatLng(latitude, longitude))
                        .zoom(10)
                        .bearing(0)
                        .tilt(45)
                        .build();

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
            }
        });


    }

    public void addVhicleItems() {

    }

    /**
     * Returns false without acting; getLiveData registers its own anonymous cluster listener on
     * each new cluster manager.
     */
    @Override
    public boolean onClusterClick(Cluster<VehicleClusterItem> cluster) {
        return false;
    }


}
