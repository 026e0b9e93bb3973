/*
 * Shows one vehicle's details screen. It reads the vehicle's position, status and device fields
 * from the launching Intent, draws the position on a Mapbox map with a marker picked by status,
 * and swaps the map for fragments when the bottom tab icons are tapped. Each tab listener tints
 * the tapped icon blue and the others dark gray, then shows or hides the map view. The map is set
 * up asynchronously (getMapAsync, then setStyle), so mapBox, layer and markerViewManager stay null
 * until the style has loaded. The lifecycle overrides pass each activity callback on to the
 * MapView.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.fragment.MapBoxRouteFragment;
import app.georadius.geotrack.fragment.TripReportFragment;
import app.georadius.geotrack.fragment.UpdateVehicelFragment;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

public class MapBoxMapDetailsActivity extends AppCompatActivity {

    /**
     * Copied from the launching Intent's extras in onCreate; latitude and longitude stay strings
     * and are parsed to double each time they are used.
     */
    String latitude,longitude,registrationNo,deviceId,voiceNo,deviceSerial,deviceTag,vehicleTypeId;
    /**
     * Parsed from the "CarStatus" extra; it picks the marker: 0 red, 1 yellow, 2 green, 4 the
     * plain marker_icon_layout, and any other value draws no marker.
     */
    int status;
    ImageView moniterImageView,notificationImageView,routeImageView,
            reportImageView,map_locationImageView;
    MapView mapViewDetails;
    FrameLayout fragment_view;
    /**
     * Created in onStyleLoaded, so it is null until the map style has finished loading.
     */
    MarkerViewManager markerViewManager;

    MarkerView markerView;

    /**
     * Assigned only inside onStyleLoaded; addVhicalposition dereferences it, so it may run only
     * after that point.
     */
    MapboxMap mapBox;

    RasterLayer layer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox needs its instance and access token in place before setContentView inflates the
        // layout that holds the MapView.
        Mapbox.getInstance(getApplicationContext(), getString(R.string.access_token));

        setContentView(R.layout.activity_map_details);

        getSupportActionBar().hide();

        latitude = getIntent().getStringExtra("Latitude");
        longitude = getIntent().getStringExtra("Longitude");
        // A missing or non-numeric "CarStatus" extra makes Integer.valueOf throw
        // NumberFormatException here, before any view is set up.
        status = Integer.valueOf(getIntent().getStringExtra("CarStatus"));
        registrationNo = getIntent().getStringExtra("RegistrationNo");
        deviceId = getIntent().getStringExtra("DeviceId");
        voiceNo = getIntent().getStringExtra("VoiceNo");
        deviceSerial = getIntent().getStringExtra("DeviceSerial");
        deviceTag = getIntent().getStringExtra("DeviceTag");


        mapViewDetails = findViewById(R.id.mapView);
        fragment_view = findViewById(R.id.fragment_view);

        moniterImageView = findViewById(R.id.moniterImageView);
        notificationImageView= findViewById(R.id.notificationImageView);
        routeImageView = findViewById(R.id.routeImageView);
        reportImageView= findViewById(R.id.reportImageView);
        map_locationImageView = findViewById(R.id.map_locationImageView);

        // The map tab starts out highlighted because the map view is the visible content when the
        // screen opens.
        map_locationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.blue));

        map_locationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the map's visibility changes here; the fragment last placed in
                // fragment_view is left as it is.
                mapViewDetails.setVisibility(View.VISIBLE);

                map_locationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.blue));
                moniterImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                notificationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                routeImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                reportImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));

            }
        });

        moniterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                map_locationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                moniterImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.blue));
                notificationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                routeImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                reportImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));

                mapViewDetails.setVisibility(View.GONE);


                // Each tap builds a new fragment from the Intent fields, and replace() swaps out
                // whatever fragment is in fragment_view, so repeated taps don't stack fragments.
                UpdateVehicelFragment fragobj = new UpdateVehicelFragment(deviceId,voiceNo,deviceSerial,deviceTag,
                        registrationNo,getApplicationContext(),vehicleTypeId);
                FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                manager.replace(R.id.fragment_view, fragobj);
                // commit() schedules the transaction; the fragment is attached on a later pass of
                // the main thread, not before this line returns.
                manager.commit();

            }
        });

        notificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        routeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                map_locationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                moniterImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                notificationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                routeImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.blue));
                reportImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));

                mapViewDetails.setVisibility(View.GONE);

                // The route tab needs only the device id; the map view is hidden above so the
                // fragment's own content shows.
                MapBoxRouteFragment fragobj = new MapBoxRouteFragment(deviceId);
                FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                manager.replace(R.id.fragment_view, fragobj);
                manager.commit();

            }
        });

        reportImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                map_locationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                moniterImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                notificationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                routeImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                reportImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.blue));

                mapViewDetails.setVisibility(View.GONE);

                // The trip report fragment, like the route one, is keyed only by deviceId.
                TripReportFragment fragobj = new TripReportFragment(deviceId);
                FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                manager.replace(R.id.fragment_view, fragobj);
                manager.commit();

            }
        });

        // MapView needs its onCreate call, with any saved state, before getMapAsync and the other
        // forwarded lifecycle calls.
        mapViewDetails.onCreate(savedInstanceState);

        mapViewDetails.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull final MapboxMap mapboxMap) {
                // Sources and layers can only be added once the style has loaded, so all map setup
                // waits for this callback.
                mapboxMap.setStyle("mapbox://styles/mapbox/outdoors-v11", new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {

                        // overlay the OSM raster tiles on top of the base style
                        style.addSource(new RasterSource(
                                "source",
                                new TileSet("geotrack", "http://10.1.30.196/osm_tiles/{z}/{x}/{y}.png"),
                                256));

                        // The layer takes its tiles from the source id "source" added just above,
                        // so the source must be added first; added last, the layer draws on top of
                        // the base style.
                        layer = new RasterLayer("web-map-layer", "source");
                        mapboxMap.getStyle().addLayer(layer);
                        mapBox = mapboxMap;

                        // The manager anchors MarkerViews, which are ordinary Android views, to
                        // map coordinates and moves them as the camera changes.
                        markerViewManager = new MarkerViewManager(mapViewDetails,mapboxMap);

                        // Centres on the vehicle at zoom 12; for example a latitude extra of
                        // "12.97" becomes 12.97 through Double.valueOf.
                        mapboxMap.animateCamera(CameraUpdateFactory
                                .newLatLngZoom(new LatLng(Double.valueOf(latitude),
                                        Double.valueOf(longitude)),12));


                        if(status == 0)
                        {
                            // Inflated with a null parent so the view is free to be handed to
                            // MarkerView, which places it over the coordinate.
                            View customView =  LayoutInflater.from(MapBoxMapDetailsActivity.this).inflate(R.layout.marker_red_icon_layout, null);

                            markerView = new MarkerView(new LatLng(Double.valueOf(latitude),
                                    Double.valueOf(longitude)), customView);
                            markerViewManager.addMarker(markerView);
                        }
                        else if(status == 1)
                        {
                            View customView =  LayoutInflater.from(MapBoxMapDetailsActivity.this).inflate(R.layout.marker_yellow_icon_layout, null);

                            markerView = new MarkerView(new LatLng(Double.valueOf(latitude),
                                    Double.valueOf(longitude)), customView);
                            markerViewManager.addMarker(markerView);

                        }
                        else if(status == 2)
                        {
                            View customView =  LayoutInflater.from(MapBoxMapDetailsActivity.this).inflate(R.layout.marker_green_icon_layout, null);

                            markerView = new MarkerView(new LatLng(Double.valueOf(latitude),
                                    Double.valueOf(longitude)), customView);
                            markerViewManager.addMarker(markerView);

                        }
                        else if(status == 4)
                        {
                            // Status 4 uses the plain marker layout; status 3 has no branch in
                            // this chain.
                            View customView =  LayoutInflater.from(MapBoxMapDetailsActivity.this).inflate(R.layout.marker_icon_layout, null);

                            markerView = new MarkerView(new LatLng(Double.valueOf(latitude),
                                    Double.valueOf(longitude)), customView);
                            markerViewManager.addMarker(markerView);

                        }
                    }
                });

            }
        });

    }

    /**
     * Draws the vehicle with the map's built-in Marker and a car icon instead of a MarkerView, and
     * centres the camera at zoom 10. It reads mapBox, so it works only after onStyleLoaded has set
     * that field.
     */
    private void addVhicalposition()
    {
        // Same coordinates as elsewhere, built through setters with parseDouble instead of the
        // LatLng(lat, lng) constructor.
        LatLng dashLatLng = new LatLng();
        dashLatLng.setLatitude(Double.parseDouble(latitude));
        dashLatLng.setLongitude(Double.parseDouble(longitude));

        IconFactory iconFactory = IconFactory.getInstance(getApplicationContext());

        ContextCompat.getDrawable(getApplicationContext(),R.drawable.black_car );

        // All four icons are built on every call, although only the one matching status is used.
        Icon blackCarIcon = iconFactory.fromResource(R.drawable.black_car);
        Icon redCarIcon = iconFactory.fromResource(R.drawable.red_car);
        Icon greenCarIcon = iconFactory.fromResource(R.drawable.green_car);
        Icon yellowCarIcon = iconFactory.fromResource(R.drawable.yellow_car);

        mapBox.animateCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(Double.valueOf(latitude),
                        Double.valueOf(longitude)),10));


        // Same status mapping as the MarkerView branch, with car drawables: 0 red, 1 yellow, 2
        // green, 4 black; the title is the registration number.
        if(status==0)
        {

            mapBox.addMarker(new MarkerOptions()
                    .position(dashLatLng)
                    .icon(redCarIcon)
                    .title(registrationNo));
        }
        else if (status==1)
        {
            mapBox.addMarker(new MarkerOptions()
                    .position(dashLatLng)
                    .icon(yellowCarIcon)
                    .title(registrationNo));

        }
        else if (status==2)
        {
            mapBox.addMarker(new MarkerOptions()
                    .position(dashLatLng)
                    .icon(greenCarIcon)
                    .title(registrationNo));

        }

        else if (status==4)
        {
            mapBox.addMarker(new MarkerOptions()
                    .position(dashLatLng)
                    .icon(blackCarIcon)
                    .title(registrationNo));
        }
    }

    /**
     * Each lifecycle override calls super and then the matching MapView method, so the map starts,
     * pauses and frees its resources along with the activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        mapViewDetails.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        mapViewDetails.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapViewDetails.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapViewDetails.onStop();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapViewDetails.onLowMemory();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapViewDetails.onDestroy();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map's state in outState; it comes back through the Bundle passed to
        // mapViewDetails.onCreate.
        mapViewDetails.onSaveInstanceState(outState);
    }
}
