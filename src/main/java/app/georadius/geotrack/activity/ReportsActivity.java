/*
 * A reports menu screen. It warns when no connection is found, then binds one click handler per
 * report tile; each handler opens a separate report activity, and some also pass a "Pagetype"
 * string, while the temperature tile only shows a toast. A bottom navigation bar opens with its
 * second item checked and switches between top-level screens, finishing this one each time. The
 * back key starts a fresh dashboard instead of popping the stack.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;

public class ReportsActivity extends AppCompatActivity {
    /**
     * Ten tile layouts, each looked up in onCreate and given a click listener with no null check,
     * so every id must exist in activity_reports.
     */
    LinearLayout fleet_usage_layout, map_history_layout, trips_layout, vehicle_distance_layout,
            over_speed_layout, alert_linear_layout, camera_layout, fuel_layout,device_command_layout,tempertature_layout;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // getSupportActionBar returns null when the theme supplies no action bar, so this line
        // relies on the activity theme providing one.
        this.getSupportActionBar().hide();
        //Check internet connection is available or not
        if (!InternetConnection.checkConnection(getApplicationContext())) {
            CustomToast.showToastMessage(getApplicationContext(), getString(R.string.checkInternetConnection));
        }
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        Menu menu = navigation.getMenu();
        // Index 1 is the second item in the navigation menu, and checking it sets the highlighted
        // tab on open; reordering the menu would move that highlight.
        MenuItem menuItem = menu.getItem(1);
        menuItem.setChecked(true);
        alert_linear_layout = findViewById(R.id.alert_linear_layout);
        fleet_usage_layout = findViewById(R.id.fleet_usage_layout);
        over_speed_layout = findViewById(R.id.over_speed_layout);
        map_history_layout = findViewById(R.id.map_history_layout);
        trips_layout = findViewById(R.id.trips_layout);
        vehicle_distance_layout = findViewById(R.id.vehicle_distance_layout);
        camera_layout = findViewById(R.id.camera_layout);
        fuel_layout = findViewById(R.id.fuel_layout);
        tempertature_layout = findViewById(R.id.tempertature_layout);
        device_command_layout= findViewById(R.id.device_command_layout);

        // alert on click
        alert_linear_layout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The application context only resolves the target class; startActivity is called
               // on this activity, so the new screen joins the normal task stack.
               Intent alertIntent = new Intent(getApplicationContext(), AlertReportsActivity.class);
               startActivity(alertIntent);
           }
       });

        // fleet usage on click
        fleet_usage_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fleetIntent = new Intent(getApplicationContext(), FleetUsageReportsActivity.class);
                // The key "Pagetype" must match the key the receiving activity reads; changing the
                // text changes only the value it receives.
                fleetIntent.putExtra("Pagetype", "Fleet usage Report");
                startActivity(fleetIntent);
            }
        });

        // map history on click
        map_history_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mapHistoryReport = new Intent(getApplicationContext(), MapHistoryReport.class);
                mapHistoryReport.putExtra("Pagetype", "Map History Report");
                startActivity(mapHistoryReport);
            }
        });

        // fuel on click
        fuel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fuelReportIntent = new Intent(getApplicationContext(), FuelReportActivity.class);
                fuelReportIntent.putExtra("Pagetype", "Fuel Report");
                startActivity(fuelReportIntent);
            }
        });
        // temperature on click
        tempertature_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No report activity is opened for this tile; it shows a long toast and the user
                // stays on this screen.
                Toast.makeText(getApplicationContext(),"Coming soon!", Toast.LENGTH_LONG).show();
            }
        });
        // camera on click
        camera_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(getApplicationContext(), CameraReportActivity.class);
                galleryIntent.putExtra("Pagetype", "Vehicle Gallery");
                startActivity(galleryIntent);
            }
        });
        // over speed on click
        over_speed_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent overSpeedIntent = new Intent(getApplicationContext(), OverSpeedReportActivity.class);
                startActivity(overSpeedIntent);
            }
        });
        // vehicle distance on click
        vehicle_distance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent distanceIntent = new Intent(getApplicationContext(), DistansceReportActivity.class);
                startActivity(distanceIntent);
            }
        });
        // trips on click
        trips_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tripIntent = new Intent(getApplicationContext(), TripReportActivity.class);
                startActivity(tripIntent);
            }
        });
        // device command on click
        device_command_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent deviceIntent = new Intent(getApplicationContext(), DeviceCommandActivity.class);
                startActivity(deviceIntent);
            }
        });


    }

    /**
     * Each handled item starts its screen and finishes this one, so only one top-level screen
     * stays on the back stack. Returning true marks the item as selected, while false for an
     * unmatched id leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.home_menu:
                    Intent dashIntent = new Intent(getApplicationContext(), DashboardActivity.class);
                    startActivity(dashIntent);
                    finish();
                    return true;
                case R.id.reports_menu:
                    // Choosing the reports item while already here starts a fresh copy of this
                    // activity, which repeats the connection check and rebinds every tile.
                    Intent reportIntent = new Intent(getApplicationContext(), ReportsActivity.class);
                    startActivity(reportIntent);
                    finish();
                    return true;
                case R.id.user_add_menu:
                    Intent userIntent = new Intent(getApplicationContext(), UserAddActivity.class);
                    startActivity(userIntent);
                    finish();
                    return true;
                case R.id.vehical_menu:
                    Intent vehicleIntent = new Intent(getApplicationContext(), VehicleActivity.class);
                    startActivity(vehicleIntent);
                    finish();
                    return true;
            }
            return false;
        }

    };
    @Override
    public void onBackPressed() {
        // Back always opens a new dashboard and ends this screen, whichever screen opened the
        // reports menu.
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }

}
