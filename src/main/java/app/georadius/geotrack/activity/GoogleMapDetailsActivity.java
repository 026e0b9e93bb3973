/*
 * Shows one tracked vehicle on a Google map and keeps it current by polling the tracking service
 * every ten seconds. Tabs swap the map for fragments that update the vehicle, show alerts, route
 * history or trips. The intent extras give the device identity and a starting position.
 * getVehicleData runs a background loop that posts getVehicleLocation to the main thread; each
 * answer is appended to liveDataList and coordinateList, fills the bottom-sheet details, moves the
 * camera and redraws the marker by status and vehicle type. Two separate request chains handle a
 * password-guarded mobilize command toggle and a share link that expires at a time picked in a
 * date dialog, then a time dialog. Every request builds its client from the stored domain name and
 * sends the stored user name.
 */
package app.georadius.geotrack.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LiveData;
import app.georadius.geotrack.dao_class.Login;
import app.georadius.geotrack.dao_class.MoblizeData;
import app.georadius.geotrack.dao_class.ShareLink;
import app.georadius.geotrack.dao_class.StatusMoblizeData;
import app.georadius.geotrack.dao_class.TripDatum;
import app.georadius.geotrack.dao_class.Vehicle;
import app.georadius.geotrack.fragment.AlertNotificationFragment;
import app.georadius.geotrack.fragment.GooglePolyLineFragment;
import app.georadius.geotrack.fragment.TripReportFragment;
import app.georadius.geotrack.fragment.UpdateVehicelFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lifecycle and the map callback drive the state here. onCreate wires the views and fires the
 * first location request, onMapReady supplies mMap, onResume starts polling and onPause stops it.
 * activeThread and pollThread are read by the polling thread, which is why they are volatile; the
 * other fields are used from main-thread callbacks.
 */
public class GoogleMapDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {
    ImageView map_locationImageView, monitorImageView, notificationImageView, routeImageView, reportImageView, back_image_button, zoomIn, zoomOut,
            ignitionImageView, doorImageView, snowFakeImageView, trafficImageView, dragImageView;
    SupportMapFragment mapFragment;
    FloatingActionButton share_fab, mobelige_fab, share_location_fab;
    RelativeLayout google_map_layout, bottom_sheet;
    BottomSheetBehavior sheetBehavior;
    ProgressBar progressBar;
    TextView hearderTextView, standeredTextView, setlightTextView, registrationNoTextView,
            speedTextView, distanceTextView, coordinateTextView, locationTextView, haltTextView, fuelTextView, temperatureTextView, odoMeterTextView,
            driverContactTextView,driverNameTextView;

    /**
     * Indicator strips under the five tabs. Each tab click colours its own strip dark and the rest
     * white: view1 live, view2 route history, view3 alerts, view4 trips, view5 vehicle update.
     */
    View view1, view2, view3, view4, view5;
    FrameLayout fragment_view;
    UserPreference userPreference;
    /**
     * command holds the next mobilize command to send and is set by checkMoblizStatus. date_time
     * holds the date part chosen in datePicker, and validity_date holds the full expiry sent by
     * shareUserData.
     */
    String deviceTokenId, command, registrationNo, deviceId, vehicleTypeId, deviceTag, deviceSerial, voiceNo, fromDate, toDate, date_time, validity_date;
    /**
     * Positions taken from live responses, one per successful poll; a poll without latitude or
     * longitude adds the last known position. The moving-marker position and the dashed route line
     * are both drawn from this list.
     */
    ArrayList<LatLng> coordinateList;
    List<TripDatum> tripDatumList;
    /**
     * Every vehicle from every successful live response is appended here and never removed. count
     * indexes the newest entry, which holds as long as each response carries exactly one vehicle.
     */
    List<Vehicle> liveDataList;
    private GoogleMap mMap;
    private Marker marker, marker2;
    public static final int PATTERN_DASH_LENGTH_PX = 20;
    public static final int PATTERN_GAP_LENGTH_PX = 20;
    public static final PatternItem DOT = new Dot();
    public static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    public static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    /**
     * Gap first, then dash, each 20 px, giving the dashed route line drawn in createPolyLine.
     */
    public static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);

    /**
     * The single route line on the map. createPolyLine removes it before drawing its replacement,
     * so at most one is shown.
     */
    Polyline polyline;
    /**
     * Built during activity construction on the main thread, so its Handler is bound to the main
     * looper and the runnables the polling thread posts run there, where views and the map may be
     * touched.
     */
    Handler mHandler = new Handler();
    /**
     * Last known position as text. It starts from the intent extras and is replaced only when a
     * poll carries both values. The camera, non-moving markers, coordinate row and shared map link
     * all use it.
     */
    String latitude, longitude;
    /**
     * Milliseconds between polls. The loop sleeps before its first request, so after onResume the
     * first polled update comes ten seconds later; onCreate's direct call fills the screen at
     * start.
     */
    int interval = 10000;
    /**
     * Cleared by onPause and by every non-live tab. The loop checks it before each sleep and the
     * posted runnable checks it again, so a request already posted when the flag drops is not
     * sent.
     */
    volatile Boolean activeThread = true;
    /**
     * The polling loop now running. Starting a new one ends the one before, so only one polls.
     */
    volatile Thread pollThread;
    /**
     * True while rotateMarker's animation runs; a rotation asked for during that time is ignored
     * rather than queued.
     */
    Boolean isMarkerRotating = false;
    /**
     * Starts from the CarStatus extra and is replaced by the device status on each drawn poll.
     * Values 0, 1, 2 and 4 pick a marker colour.
     */
    Integer status;
    Boolean removeLine = false;
    int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Number of successful live responses handled so far. It is the index of the newest entry in
     * both liveDataList and coordinateList, because each such response adds one entry to each.
     */
    int count = 0;
    /**
     * Heading in degrees from the direction field. It sets both the camera bearing and the marker
     * rotation.
     */
    float bearing = 0;
    /**
     * True means the traffic layer is off, so the next traffic tap turns it on. The map-type
     * buttons reset it to true when they turn traffic off.
     */
    Boolean checkTraffic = true;
    /**
     * Six fixed decimals for the coordinate row, for example 12.3456789 shows as 12.345679.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.000000");
    /**
     * Read only when the camera moves on the next poll, so the zoom buttons take effect up to one
     * interval later.
     */
    Integer zoomLevel = 16;
    MarkerOptions markerOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // The screen uses its own header row with the back button, so the action bar is hidden.
        getSupportActionBar().hide();
        // Only a warning; the requests below still go out and fail through their own callbacks
        // when offline.
        if (!InternetConnection.checkConnection(getApplicationContext())) {
            CustomToast.showToastMessage(getApplicationContext(), getString(R.string.checkInternetConnection));
        }
        userPreference = new UserPreference(this);
        // get token here
        deviceTokenId = FirebaseInstanceId.getInstance().getToken();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.track_map);
        // mMap is only set once onMapReady runs. Until then the map buttons do nothing and a poll
        // shows only the details.
        mapFragment.getMapAsync(this);

        // get coordinate
        latitude = getIntent().getStringExtra("Latitude");
        longitude = getIntent().getStringExtra("Longitude");
        // CarStatus must be a numeric string. Integer.valueOf throws NumberFormatException on a
        // missing or non-digit extra, which stops onCreate.
        status = Integer.valueOf(getIntent().getStringExtra("CarStatus"));
        registrationNo = getIntent().getStringExtra("RegistrationNo");
        // Identifies the vehicle in every request and is passed to each tab fragment.
        deviceId = getIntent().getStringExtra("DeviceId");
        voiceNo = getIntent().getStringExtra("VoiceNo");
        deviceSerial = getIntent().getStringExtra("DeviceSerial");
        deviceTag = getIntent().getStringExtra("DeviceTag");
        // Selects the marker icon set and is compared with equalsIgnoreCase whenever the map
        // draws, so it must be present in the intent.
        vehicleTypeId = getIntent().getStringExtra("VehicleTypeId");

        // find id
        fragment_view = (FrameLayout) findViewById(R.id.fragment_view);
        monitorImageView = (ImageView) findViewById(R.id.monitorImageView);
        share_fab = (FloatingActionButton) findViewById(R.id.share_fab);
        mobelige_fab = (FloatingActionButton) findViewById(R.id.mobelige_fab);
        share_location_fab = (FloatingActionButton) findViewById(R.id.share_location_fab);
        notificationImageView = (ImageView) findViewById(R.id.notificationImageView);
        routeImageView = (ImageView) findViewById(R.id.routeImageView);
        reportImageView = (ImageView) findViewById(R.id.reportImageView);
        google_map_layout = (RelativeLayout) findViewById(R.id.google_map_layout);
        map_locationImageView = (ImageView) findViewById(R.id.map_locationImageView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ignitionImageView = (ImageView) findViewById(R.id.ignitionImageView);
        doorImageView = (ImageView) findViewById(R.id.doorImageView);
        zoomIn = (ImageView) findViewById(R.id.zoomIn);
        zoomOut = (ImageView) findViewById(R.id.zoomOut);
        snowFakeImageView = (ImageView) findViewById(R.id.snowFakeImageView);
        hearderTextView = (TextView) findViewById(R.id.hearderTextView);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        back_image_button = (ImageView) findViewById(R.id.back_image_button);
        trafficImageView = (ImageView) findViewById(R.id.taffic);
        bottom_sheet = (RelativeLayout) findViewById(R.id.bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        dragImageView = (ImageView) findViewById(R.id.dragImageView);
        setlightTextView = (TextView) findViewById(R.id.setlightTextView);
        standeredTextView = (TextView) findViewById(R.id.standeredTextView);
        registrationNoTextView = (TextView) findViewById(R.id.registrationNoTextView);
        speedTextView = (TextView) findViewById(R.id.speedTextView);
        distanceTextView = (TextView) findViewById(R.id.distanceTextView);
        coordinateTextView = (TextView) findViewById(R.id.coordinateTextView);
        locationTextView = (TextView) findViewById(R.id.locationTextView);
        haltTextView = (TextView) findViewById(R.id.haltTextView);
        fuelTextView = (TextView) findViewById(R.id.fuelTextView);
        temperatureTextView = (TextView) findViewById(R.id.temperatureTextView);
        odoMeterTextView = (TextView) findViewById(R.id.odoMeterTextView);
        driverNameTextView = (TextView) findViewById(R.id.driverNameTextView);
        driverContactTextView = (TextView) findViewById(R.id.driverContactTextView);
        hearderTextView.setText(R.string.tracking_text);
        // Gives validity_date a default of the current moment before any share is picked.
        getTodayDate();
        // Runs at once so the mobilize button shows the right icon and command is set before the
        // user can tap it; touches stay blocked until it answers.
        checkMoblizStatus();
        // list initialization
        liveDataList = new ArrayList<>();
        coordinateList = new ArrayList<>();

        // click on locationImageView
        map_locationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Live tab: shows the map and sheet again, marks view1 and the live icon, and
                // restarts polling. activeThread must be true before getVehicleData, because the
                // new loop checks it straight away and would exit at once.
                hearderTextView.setText(R.string.tracking_text);
                google_map_layout.setVisibility(View.VISIBLE);
                bottom_sheet.setVisibility(View.VISIBLE);
                view1.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                view2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view3.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view4.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view5.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                map_locationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.live_icon));
                monitorImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                notificationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bell_icon_un));
                routeImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history_icon_un));
                reportImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trip_icon_un));
                activeThread = true;
                getVehicleData();
            }
        });

        // click on monitorImageView
        monitorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vehicle update tab: hides the map and sheet, marks view5, puts the update
                // fragment in fragment_view and stops polling. The other non-live tabs below
                // follow the same steps with their own strip, icon and fragment.
                hearderTextView.setText(R.string.update_vehicel);
                view1.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view3.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view4.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view5.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                map_locationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.live_icon_un));
                monitorImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon));
                notificationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bell_icon_un));
                routeImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history_icon_un));
                reportImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trip_icon_un));
                google_map_layout.setVisibility(View.GONE);
                bottom_sheet.setVisibility(View.GONE);
                UpdateVehicelFragment updateVehicelFragment = new UpdateVehicelFragment(deviceId, voiceNo, deviceSerial, deviceTag, registrationNo, getApplicationContext(), vehicleTypeId);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_view, updateVehicelFragment);
                transaction.commit();
                // The loop ends after its current sleep, and the runnable it posts sees the flag
                // and sends nothing, so no live requests run behind the fragment.
                activeThread = false;
            }
        });

        // click on notificationImageView
        notificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alerts tab, marking view3 and the bell icon; the fragment is built with this
                // activity and the device id.
                hearderTextView.setText(R.string.alerts);
                view1.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view3.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                view4.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view5.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                map_locationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.live_icon_un));
                monitorImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                notificationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bell_icon));
                routeImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history_icon_un));
                reportImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trip_icon_un));
                google_map_layout.setVisibility(View.GONE);
                bottom_sheet.setVisibility(View.GONE);
                AlertNotificationFragment alertNotificationFragment = new AlertNotificationFragment(GoogleMapDetailsActivity.this, deviceId);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_view, alertNotificationFragment);
                transaction.commit();
                activeThread = false;
            }
        });

        // click on routImageView
        routeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Route history tab, marking view2; the fragment gets the device id and vehicle
                // type for its own map.
                hearderTextView.setText(R.string.mapHistory);
                view1.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                view3.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view4.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view5.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                map_locationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.live_icon_un));
                monitorImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                notificationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bell_icon_un));
                routeImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history_icon));
                reportImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trip_icon_un));
                google_map_layout.setVisibility(View.GONE);
                bottom_sheet.setVisibility(View.GONE);
                GooglePolyLineFragment googlePolyLineFragment = new GooglePolyLineFragment(deviceId, vehicleTypeId);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_view, googlePolyLineFragment);
                transaction.commit();
                activeThread = false;
            }
        });

        // click on reportImageView
        reportImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trips tab, marking view4; the fragment gets only the device id.
                hearderTextView.setText(R.string.trips);
                view1.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view3.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view4.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                view5.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                map_locationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.live_icon_un));
                monitorImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                notificationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bell_icon_un));
                routeImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history_icon_un));
                reportImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trip_icon));
                google_map_layout.setVisibility(View.GONE);
                bottom_sheet.setVisibility(View.GONE);
                TripReportFragment tripReportFragment = new TripReportFragment(deviceId);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_view, tripReportFragment);
                transaction.commit();
                activeThread = false;
            }
        });

        // back button click
        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns by starting the dashboard and finishing this screen; the onPause that
                // follows stops polling.
                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // get vehicle location
        getVehicleLocation();

        // Satellite button: switches to hybrid imagery. The early return covers taps before the
        // map is ready.
        setlightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMap == null) {
                    return;
                }
                // Besides the map type, traffic is switched off and checkTraffic reset, so the
                // traffic button's icon and next action match the map.
                setlightTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
                setlightTextView.setTextColor(getResources().getColor(R.color.white));
                standeredTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                standeredTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                mMap.setTrafficEnabled(false);
                trafficImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.traffic_off));
                checkTraffic = true;
            }
        });

        trafficImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMap == null) {
                    return;
                }
                // Toggles the traffic layer and swaps the icon, then flips checkTraffic so the
                // next tap does the opposite.
                if (checkTraffic) {
                    mMap.setTrafficEnabled(true);
                    trafficImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.traffic_icon));
                    checkTraffic = false;
                } else {
                    mMap.setTrafficEnabled(false);
                    trafficImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.traffic_off));
                    checkTraffic = true;
                }
            }
        });

        standeredTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMap == null) {
                    return;
                }
                // Standard button: the mirror of the satellite button, switching to the normal map
                // with traffic off.
                standeredTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
                standeredTextView.setTextColor(getResources().getColor(R.color.white));
                setlightTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                setlightTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.setTrafficEnabled(false);
                trafficImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.traffic_off));
                checkTraffic = true;
            }
        });

        dragImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than expanded, collapsed included, goes to expanded; a tap on an
                // expanded sheet collapses it.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });


        // share btn click
        share_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the share chain: date dialog, then time dialog, then the share-link
                // request with that expiry.
                datePicker();
            }
        });

        // mobelige btn click
        mobelige_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobilize command is only sent after the password in this dialog passes a
                // login check.
                alertDialogMobelige();
            }
        });

        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps of 2 from the start of 16 give 18, 20, 22; at 22 the check fails, so 22 is
                // the highest level used.
                if (zoomLevel < 22) {
                    zoomLevel += 2;
                }
            }
        });

        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps of 2 from 16 give 14, 12, 10; at 10 the check fails, so 10 is the lowest
                // level used.
                if (zoomLevel > 11) {
                    zoomLevel -= 2;
                }
            }
        });

        share_location_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Built from the current latitude and longitude strings, which before the
                    // first successful poll are the intent extras.
                    String vlink = "http://maps.google.com/maps?q=loc:" + latitude + ","
                            + longitude + " (My Location)";
                    // Opens the link in any app that handles a map URL view.
                    Intent sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(vlink));
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    // startActivity throws ActivityNotFoundException when no app can handle the
                    // view intent; it is logged and the screen stays as it is.
                    Log.e("Error", "Value" + e);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this starts the first polling loop.
        // getVehicleData interrupts any loop left from before, so only one keeps polling.
        activeThread = true;
        getVehicleData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loop is not interrupted here. A sleeping loop wakes up to ten seconds later, its
        // posted runnable sees the cleared flag and sends nothing, and the loop then exits.
        activeThread = false;
    }

    private void getVehicleData() {
        // A loop still sleeping from before (live tab tapped again, or paused and resumed within
        // one interval) ends here.
        if (pollThread != null) {
            pollThread.interrupt();
        }
        // The loop runs on its own thread so the ten-second sleeps never block the main thread.
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The second condition ends a loop that has been replaced even while activeThread
                // stays true, because pollThread then points at the newer thread.
                while (activeThread && pollThread == Thread.currentThread()) {
                    try {
                        // Sleeping comes first, so a request follows each full interval. An
                        // interrupt during the sleep lands in the catch below and the loop
                        // condition is checked again.
                        Thread.sleep(interval);
                        // getVehicleLocation touches views and mMap, so it is posted to the main
                        // thread instead of being called here.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the flag can drop between the end of the
                                // sleep and the moment the main thread runs this.
                                if (activeThread){
                                    getVehicleLocation();
                                }
                            }
                        });
                    } catch (Exception ex) {

                    }
                }
            }
        });
        pollThread.start();
    }

    private void checkMoblizStatus() {
        // FLAG_NOT_TOUCHABLE keeps touches from reaching the window until the request ends; both
        // callback paths clear it along with the progress bar.
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // A client is built per call from the stored domain name, so each request goes to the
        // user's own server.
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<StatusMoblizeData> call = apiInterface.getMobligeStatus("app_checkmobilize", "1", deviceId, userPreference.getData("UserName"),
                userPreference.getData("HashKey"));
        call.enqueue(new Callback<StatusMoblizeData>() {
            @Override
            public void onResponse(Call<StatusMoblizeData> call, Response<StatusMoblizeData> response) {
                // Result 0 means success, and the first data entry's command type decides the
                // toggle. A stored "1101" shows the unlock icon and makes "1100" the next command;
                // any other value shows the lock icon and makes "1101" next.
                if (response.body().getResult() == 0) {
                    if (response.body().getData().get(0).getCommandType().equalsIgnoreCase("1101")) {
                        mobelige_fab.setImageDrawable(getResources().getDrawable(R.drawable.unlock_icon));
                        command = "1100";
                    } else {
                        mobelige_fab.setImageDrawable(getResources().getDrawable(R.drawable.lock_icon));
                        command = "1101";
                    }
                } else {
                    // A non-zero result leaves the icon and command as they were and shows the
                    // server's message.
                    Toast.makeText(GoogleMapDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<StatusMoblizeData> call, Throwable t) {
                // A network failure only releases the screen; command keeps its earlier value, or
                // stays null if it was never set.
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    private void updateMobligeStatus() {
        progressBar.setVisibility(View.VISIBLE);
        // Blocks touches while the command is sent, as checkMoblizStatus does.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // Sends the command chosen by the last checkMoblizStatus answer for this device.
        Call<MoblizeData> call = apiInterface.getUpdateMobligeStatus("add", command, "1", deviceId,
                userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<MoblizeData>() {
            @Override
            public void onResponse(Call<MoblizeData> call, Response<MoblizeData> response) {
                if (response.body().getResult() == 0) {
                    // Success asks for the status again, so the icon and the next command flip to
                    // match the new state.
                    checkMoblizStatus();
                    Toast.makeText(GoogleMapDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GoogleMapDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<MoblizeData> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Network failures show a generic message; the icon and command do not change.
                Toast.makeText(GoogleMapDetailsActivity.this, "something went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void shareUserData() {
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Logs the expiry about to be sent.
        Log.d("validity_date", "date" + validity_date);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // Requests a temporary access link for this device that stays valid until validity_date.
        Call<ShareLink> call = apiInterface.getShareLink("temp_access", deviceId, "", "", "1", userPreference.getData("UserName"),
                userPreference.getData("HashKey"), validity_date);
        call.enqueue(new Callback<ShareLink>() {
            @Override
            public void onResponse(Call<ShareLink> call, Response<ShareLink> response) {
                // On success the temporary URL becomes the text of a plain-text share, with a
                // fixed subject, offered through the system chooser.
                if (response.body().getResult() == 0) {
                    String tempUrl = response.body().getData().getTempurl();
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "Here is my location";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, tempUrl);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                } else {
                    // A non-zero result shows the server's message and shares nothing.
                    Toast.makeText(GoogleMapDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<ShareLink> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(GoogleMapDetailsActivity.this, "something went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the current moment as yyyy-MM-dd HH:mm:ss in validity_date. The time picker later
     * writes the same layout without zero padding, for example hour 9, minute 5 as "9:5:00" where
     * this writes "09:05:00".
     */
    private void getTodayDate() {
        Calendar newCalendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = simpleDateFormat.format(newCalendar.getTime());
        validity_date = format.format(newCalendar.getTime()) + " " + time;
        Log.d("Select", "time" + fromDate + "00:00:00//" + toDate + time);
    }

    private void getVehicleLocation() {
        try {
            // Requests live tracking data for this one device, as JSON, with the stored user name
            // and hash key.
            ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            Call<LiveData> liveDataCall = apiInterface.getTrackingDataById("json", true, true, true, true,
                    true, userPreference.getData("UserName"), userPreference.getData("HashKey"), deviceId);
            liveDataCall.enqueue(new Callback<LiveData>() {
                @Override
                public void onResponse(Call<LiveData> call, Response<LiveData> response) {
                    // Any response, error results included, hides the progress bar.
                    progressBar.setVisibility(View.GONE);
                    if (response.body().getResult() == 0) {
                        // All vehicles in the answer are appended. With one vehicle per answer,
                        // index count is the entry just added, which the rest of this method
                        // reads.
                        liveDataList.addAll(response.body().getData().getVehicles());
                        // A new position is taken only when both values are present. Otherwise
                        // latitude and longitude keep their previous values, and the coordinates,
                        // camera and marker below use the last known position.
                        if (liveDataList.get(count).getLatitude() != null && liveDataList.get(count).getLongitude() != null) {
                            coordinateList.add(new LatLng(Double.valueOf(liveDataList.get(count).getLatitude()), Double.valueOf(liveDataList.get(count).getLongitude())));
                            longitude = liveDataList.get(count).getLongitude();
                            latitude = liveDataList.get(count).getLatitude();
                        } else {
                            // Even without a new position one entry is added, so coordinateList
                            // keeps one entry per successful response and stays in step with
                            // count.
                            coordinateList.add(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
                        }
                        // The detail rows are filled on every successful answer, whether or not
                        // the map is ready.
                        registrationNoTextView.setText(liveDataList.get(count).getRegistrationNo());
                        speedTextView.setText(Html.fromHtml("<b>Speed:          </b>" + liveDataList.get(count).getSpeed() + "Kmph"));
                        distanceTextView.setText(Html.fromHtml("<b>Distance:       </b>" + liveDataList.get(count).getTodayDistance() + "Km."));
                        // Shows the last known position kept in latitude and longitude, not the
                        // raw fields of this answer.
                        coordinateTextView.setText(Html.fromHtml("<b>Coordinate:     </b>" + decimalFormat.format(Double.valueOf(latitude)) + ", " + decimalFormat.format(Double.valueOf(longitude))));
                        // The location text and last update time share one row.
                        locationTextView.setText(Html.fromHtml("<b>Location:       </b>" + liveDataList.get(count).getLocation() + "<b> On </b>" + liveDataList.get(count).getLastUpdateTime()));

                        // Optional fields. An empty value, the literal "null", or a zero hides the
                        // row. A later poll with a value shows it again.
                        try {
                            if (liveDataList.get(count).getStatusTotalTime().equalsIgnoreCase("null") || liveDataList.get(count).getStatusTotalTime().equalsIgnoreCase("")) {
                                haltTextView.setVisibility(View.GONE);
                            } else {
                                haltTextView.setVisibility(View.VISIBLE);
                                haltTextView.setText(Html.fromHtml("<b>Halt Time:     </b>" + liveDataList.get(count).getStatusTotalTime()));
                            }

                            if (liveDataList.get(count).getFuelLevel() == null || liveDataList.get(count).getFuelLevel().equalsIgnoreCase("0")) {
                                fuelTextView.setVisibility(View.GONE);
                            } else {
                                fuelTextView.setVisibility(View.VISIBLE);
                                fuelTextView.setText(Html.fromHtml("<b>Fuel:          </b>" + liveDataList.get(count).getFuelLevel()));
                            }

                            if (liveDataList.get(count).getTemperature() != 0) {
                                temperatureTextView.setVisibility(View.VISIBLE);
                                temperatureTextView.setText(Html.fromHtml("<b>Temperature:       </b>" + liveDataList.get(count).getTemperature()));
                            } else {
                                temperatureTextView.setVisibility(View.GONE);
                            }

                            if (liveDataList.get(count).getGpsOdometer() == null || liveDataList.get(count).getGpsOdometer().equalsIgnoreCase("0")) {
                                odoMeterTextView.setVisibility(View.GONE);
                            } else {
                                odoMeterTextView.setVisibility(View.VISIBLE);
                                odoMeterTextView.setText(Html.fromHtml("<b>OdoMeter:       </b>" + liveDataList.get(count).getGpsOdometer()));
                            }

                            if (liveDataList.get(count).getDriverName() == null || liveDataList.get(count).getDriverName().equals("")) {
                                driverNameTextView.setVisibility(View.GONE);
                            } else {
                                driverNameTextView.setVisibility(View.VISIBLE);
                                driverNameTextView.setText(Html.fromHtml("<b>Driver Name:   </b>" + liveDataList.get(count).getDriverName()));
                            }

                            if (liveDataList.get(count).getDriverMobile() == null || liveDataList.get(count).getDriverMobile().equals("")) {
                                driverContactTextView.setVisibility(View.GONE);
                            } else {
                                driverContactTextView.setVisibility(View.VISIBLE);
                                driverContactTextView.setText(Html.fromHtml("<b>Driver No: </b>" + liveDataList.get(count).getDriverMobile()));
                            }

                        } catch (Exception e) {
                            Log.e("Error", "value" + e);
                        }

                        // "1" shows the active ignition icon; any other value the inactive one.
                        if (liveDataList.get(count).getIgnitionStatus().equalsIgnoreCase("1")) {
                            ignitionImageView.setImageDrawable(getResources().getDrawable(R.drawable.ignition_blue));
                        } else {
                            ignitionImageView.setImageDrawable(getResources().getDrawable(R.drawable.ignitiontrans));
                        }

                        String digitalSensorStatus = liveDataList.get(count).getDigitalSensorStatus();
                        // Empty and literal "null" sensor strings leave the door and snowflake
                        // icons unchanged.
                        if (!digitalSensorStatus.equalsIgnoreCase("") && !digitalSensorStatus.equalsIgnoreCase("null")) {
                            String[] split = digitalSensorStatus.split("", -1);
                            for (int i = 0; i < split.length; i++) {
                                // Entry 8 of the split drives the snowflake icon and entry 7 the
                                // door icon: "1" shows the blue icon, "0" the plain one, and any
                                // other value leaves the icon as it was.
                                if (split[8].equals("0")) {
                                    snowFakeImageView.setImageDrawable(getResources().getDrawable(R.drawable.snowflaketrans));
                                }
                                if (split[8].equals("1")) {
                                    snowFakeImageView.setImageDrawable(getResources().getDrawable(R.drawable.snowflake_blue));
                                }
                                if (split[7].equals("0")) {
                                    doorImageView.setImageDrawable(getResources().getDrawable(R.drawable.cardoortrans));
                                }
                                if (split[7].equals("1")) {
                                    doorImageView.setImageDrawable(getResources().getDrawable(R.drawable.cardoor_blue));
                                }
                            }
                        }

                        // An answer that comes before the map is ready shows only the details; the
                        // next poll draws the position.
                        if (mMap == null) {
                            // count still advances before the early return, so it stays level with
                            // the two lists that already grew.
                            count++;
                            return;
                        }

                        // The direction field is parsed as degrees and used both to turn the
                        // camera and to rotate the marker.
                        bearing = Float.valueOf(liveDataList.get(count).getDirection());
                        // The camera centres on the last known position, turns so the heading
                        // points up, uses the current zoomLevel and stays flat with tilt 0; the
                        // move is animated over 1000 ms.
                        CameraPosition cameraPosition = CameraPosition.builder()
                                .target(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                .bearing(bearing)
                                .zoom(zoomLevel)
                                .tilt(0)
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);

                        // Status picks the colour set and vehicleTypeId the icon. Statuses 0, 1
                        // and 4 remove the old marker and add an upright, rotated marker at the
                        // last known position. Types 1 and 5 share the car icon, and an unknown
                        // type falls back to the car as well.
                        status = liveDataList.get(count).getDeviceStatus();
                        if (status == 0) {
                            if (marker != null) {
                                marker.remove();
                            }
                            if (vehicleTypeId.equalsIgnoreCase("1")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_car_map)));
                            } else if (vehicleTypeId.equalsIgnoreCase("2")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_0)));
                            } else if (vehicleTypeId.equalsIgnoreCase("3")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_0)));
                            } else if (vehicleTypeId.equalsIgnoreCase("4")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.van_red)));
                            } else if (vehicleTypeId.equalsIgnoreCase("5")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_car_map)));
                            } else if (vehicleTypeId.equalsIgnoreCase("6")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_0)));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.scooty_0)));
                            } else if (vehicleTypeId.equalsIgnoreCase("56")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.police_red)));
                            } else {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_car_map)));
                            }
                        } else if (status == 1) {
                            // Same per-type choice as status 0, with the yellow and _1 icons.
                            if (marker != null) {
                                marker.remove();
                            }
                            if (vehicleTypeId.equalsIgnoreCase("1")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.yellow_car_map)));
                            } else if (vehicleTypeId.equalsIgnoreCase("2")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_1)));
                            } else if (vehicleTypeId.equalsIgnoreCase("3")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_1)));
                            } else if (vehicleTypeId.equalsIgnoreCase("4")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.van_yellow)));
                            } else if (vehicleTypeId.equalsIgnoreCase("5")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.yellow_car_map)));
                            } else if (vehicleTypeId.equalsIgnoreCase("6")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_1)));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.scooty_1)));
                            } else if (vehicleTypeId.equalsIgnoreCase("56")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.police_yellow)));
                            } else {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.yellow_car_map)));
                            }
                        } else if (status == 4) {
                            // Same per-type choice as status 0, with the black and _4 icons.
                            if (marker != null) {
                                marker.remove();
                            }
                            if (vehicleTypeId.equalsIgnoreCase("1")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.black_car_map)));
                            } else if (vehicleTypeId.equalsIgnoreCase("2")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_4)));
                            } else if (vehicleTypeId.equalsIgnoreCase("3")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_4)));
                            } else if (vehicleTypeId.equalsIgnoreCase("4")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.van_black)));
                            } else if (vehicleTypeId.equalsIgnoreCase("5")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.black_car_map)));
                            } else if (vehicleTypeId.equalsIgnoreCase("6")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_4)));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.scooty_4)));
                            } else if (vehicleTypeId.equalsIgnoreCase("56")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.police_black)));
                            } else {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.black_car_map)));
                            }
                        }
                        // Status 2 places a flat marker, which turns with the map, at the last
                        // recorded coordinate, the same point as latitude and longitude.
                        if (status == 2) {
                            // Removing the old marker first keeps one vehicle marker on the map. A
                            // status outside 0, 1, 2 and 4 matches no branch and leaves the
                            // previous marker in place.
                            if (marker != null) {
                                marker.remove();
                            }
                            if (vehicleTypeId.equalsIgnoreCase("1")) {
                                marker = mMap.addMarker(new MarkerOptions()
                                        .rotation(bearing)
                                        .position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude))
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_car_map)));
                            } else if (vehicleTypeId.equalsIgnoreCase("2")) {
                                marker = mMap.addMarker(new MarkerOptions()
                                        .rotation(bearing)
                                        .position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude))
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_2)));
                            } else if (vehicleTypeId.equalsIgnoreCase("3")) {
                                marker = mMap.addMarker(new MarkerOptions()
                                        .rotation(bearing)
                                        .position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude))
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_2)));
                            } else if (vehicleTypeId.equalsIgnoreCase("4")) {
                                marker = mMap.addMarker(new MarkerOptions()
                                        .rotation(bearing)
                                        .position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude))
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.van_green)));
                            } else if (vehicleTypeId.equalsIgnoreCase("5")) {
                                marker = mMap.addMarker(new MarkerOptions()
                                        .rotation(bearing)
                                        .position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude))
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_car_map)));
                            } else if (vehicleTypeId.equalsIgnoreCase("6")) {
                                marker = mMap.addMarker(new MarkerOptions()
                                        .rotation(bearing)
                                        .position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude))
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_2)));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker = mMap.addMarker(new MarkerOptions()
                                        .rotation(bearing)
                                        .position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude))
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.scooty_2)));
                            } else if (vehicleTypeId.equalsIgnoreCase("56")) {
                                marker = mMap.addMarker(new MarkerOptions()
                                        .rotation(bearing)
                                        .position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude))
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.police_green)));
                            } else {
                                marker = mMap.addMarker(new MarkerOptions()
                                        .rotation(bearing)
                                        .position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude))
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_car_map)));
                            }
                            // From the second response on, the newest coordinate is compared with
                            // the one before by latitude only. For example 12.50 followed by 12.51
                            // animates the marker and redraws the path, while an equal latitude
                            // leaves both as drawn.
                            if (count > 0) {
                                if (coordinateList.get(count - 1).latitude != coordinateList.get(count).latitude) {
                                    bearing = Float.valueOf(liveDataList.get(count).getDirection());
                                    // rotateMarker animates the marker just added, and
                                    // createPolyLine redraws the full dashed path through every
                                    // recorded coordinate.
                                    rotateMarker(marker, bearing);
                                    createPolyLine();
                                }
                            } else {
                                // The first response has no earlier point to compare with, so only
                                // the heading is recorded.
                                bearing = Float.valueOf(liveDataList.get(count).getDirection());
                            }
                        }
                        // Only successful answers advance count. Error results and failures leave
                        // count and both lists unchanged, so they stay aligned.
                        count++;
                    } else {
                        // A non-zero result shows the server's message and adds nothing to the
                        // lists.
                        CustomToast.showToastMessage(GoogleMapDetailsActivity.this, response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<LiveData> call, Throwable t) {
                    // Only timeouts are reported to the user; other failures pass silently and the
                    // next poll tries again.
                    if (t instanceof SocketTimeoutException) {
                        Toast.makeText(getApplicationContext(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception ex) {
            // Covers exceptions raised while building or enqueueing the call; the callbacks run
            // later on the main thread, outside this try.
            Log.d("GetError", "Type" + ex);
        }
    }

    private void createPolyLine() {
        // Removing the old line first keeps exactly one route line on the map.
        if (polyline != null) {
            polyline.remove();
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(ContextCompat.getColor(getApplicationContext(), R.color.black));
        // The whole history is redrawn each time, so the line runs from the first polled position
        // to the newest one.
        polylineOptions.addAll(coordinateList);
        // Black dashes of 20 px separated by 20 px gaps.
        polylineOptions.pattern(PATTERN_POLYGON_ALPHA);
        polyline = mMap.addPolyline(polylineOptions);
        removeLine = true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Nothing is drawn here. The camera and marker first appear on the next successful poll,
        // up to one interval later.
        mMap = googleMap;
    }

    private void rotateMarker(final Marker marker, final float toRotation) {
        // A request made while an animation runs is dropped, so at most one animation moves the
        // marker at a time.
        if (!isMarkerRotating) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            // The animation lasts 7000 ms, shorter than the 10000 ms poll interval, so it normally
            // ends before the next poll.
            final long duration = 7000;
            final Interpolator interpolator = new LinearInterpolator();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isMarkerRotating = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Linear progress from elapsed time, for example 3500 ms of 7000 gives t =
                    // 0.5.
                    float t = interpolator.getInterpolation((float) elapsed / duration);
                    // Blends the start and target rotation by t: from 0 to 90 degrees at t = 0.5
                    // gives 45.
                    float rot = t * toRotation + (1 - t) * startRotation;
                    float rotation = (-rot > 160.0f) ? rot / 2 : rot;
                    // Each frame also pins the marker to the newest recorded coordinate.
                    marker.setPosition(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude));
                    marker.setRotation(rotation);
                    // Frames repeat every 16 ms, about sixty per second, until t reaches 1, and
                    // then the flag clears so the next rotation may start.
                    if (t < 1.0) {
                        handler.postDelayed(this, 16);
                    } else {
                        isMarkerRotating = false;
                    }
                }
            });
        }
    }

    private void datePicker() {
        final Calendar c = Calendar.getInstance();
        // The dialog opens on today's date.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The month from the picker is zero-based, hence the plus one, and nothing is
                // zero-padded: month index 2 and day 5 give year + "-3-5".
                date_time = year + "-" + (month + 1) + "-" + day;
                // The time dialog opens only after a date is chosen; cancelling the date dialog
                // ends the chain with no request.
                tiemPicker();
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.setTitle(Html.fromHtml("<b>VALID TILL:</b> "));
        datePickerDialog.show();
        // The minimum is one second before now, so today can still be picked but earlier days
        // cannot.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
    }

    private void tiemPicker() {
        final Calendar c = Calendar.getInstance();
        // The dialog opens on the current hour and minute.
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                mHour = hour;
                mMinute = minute;
                // Appends the chosen time to the date part with no padding, for example hour 9 and
                // minute 5 give date_time + " 9:5:00", then sends the share request.
                validity_date = date_time + " " + hour + ":" + minute + ":00";
                shareUserData();
            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }


    private double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 160.0;

        double long1 = latLng1.longitude * PI / 160.0;

        double lat2 = latLng2.latitude * PI / 160.0;

        double long2 = latLng2.longitude * PI / 160.0;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);

        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;

        return brng;

    }

    private double getAngle(LatLng beginLatLng, LatLng endLatLng) {
        double lat1 = beginLatLng.latitude * Math.PI / 170.0;

        double lat2 = endLatLng.latitude * Math.PI / 170.0;

        double dLon = (endLatLng.longitude - beginLatLng.longitude) * Math.PI / 170.0;

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return Math.atan2(y, x);
    }

    // alertbox
    private void alertDialogMobelige() {
        // The content view is passed only so the inflated layout gets proper layout parameters; it
        // is not attached there.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_mobelige_dialog, viewGroup, false);
        final EditText passwordEditText = (EditText) dialogView.findViewById(R.id.passwordEditText);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        Button okButton = (Button) dialogView.findViewById(R.id.okButton);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling closes the dialog and sends nothing.
                alertDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed password goes to checkUserPassword, and the dialog closes whatever the
                // outcome; the result arrives later through toasts or the icon change.
                String password = passwordEditText.getText().toString();
                checkUserPassword(password);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void checkUserPassword(String password) {
        // Shows progress but does not block touches; updateMobligeStatus blocks them once the
        // password is accepted.
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // Checks the password with a login request for the stored user name, sending the messaging
        // token with it.
        Call<Login> call = apiInterface.doLogin("login", "1", userPreference.getData("UserName"), password, deviceTokenId);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                // Result 0 means the password passed, and only then is the mobilize command sent.
                if (response.body().getResult() == 0) {
                    updateMobligeStatus();
                } else {
                    // A rejected password shows the server's message and no command is sent.
                    Toast.makeText(GoogleMapDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(GoogleMapDetailsActivity.this, "Password Is Incorrect.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
