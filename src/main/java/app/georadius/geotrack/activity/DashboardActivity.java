/*
 * Runs the tracking dashboard. It inflates its layout into content_frame, shows a DashboadFragment
 * in fragment_view, and wires a dashboard/live/map tab bar, five vehicle-status buttons and a
 * bottom menu. Each tab replaces the fragment in fragment_view, saves a FragmentType code to
 * UserPreference and recolors the tabs. Status buttons store a code in the shared deviceStatus
 * field, then either open a LiveFragment while checkFragment is true or pass the code to the
 * listener last given to setFragmentRefreshListener. The bottom menu swaps mainRelativeLayout for
 * fragment_view_main, which holds billing, add-user or vehicle fragments, or leaves for
 * ReportsActivity.
 */
package app.georadius.geotrack.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.fragment.AddUserFragment;
import app.georadius.geotrack.fragment.BillingFragment;
import app.georadius.geotrack.fragment.DashboadFragment;
import app.georadius.geotrack.fragment.GoogleMapClusterFragment;
import app.georadius.geotrack.fragment.LiveFragment;
import app.georadius.geotrack.fragment.VehicleFragment;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Overrides BaseActivity's refresh-listener accessors. Whatever registers a listener here receives
 * the status codes from the five status buttons once the dashboard tab is no longer showing.
 */
public class DashboardActivity extends BaseActivity {
    FrameLayout fragment_view_main;
    RelativeLayout mainRelativeLayout;
    ImageView home_icon_image, report_icon_image, billing_icon_image, user_icon_image, edit_icon_image;
    TextView homeTextView, reportTextView, billingTextView, userTextView, editVehicleTextView, movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView;
    TextView selectMapTextView, selectLiveTextView, selectDashbordTextView;
    UserPreference userPreference;
    RelativeLayout dashboardRLayout, liveRLayout, mapRLayout, movingLayout, stoppedLayout, idleLayout, noDataLayout, allDataLayout;
    /**
     * A single AlphaAnimation fading from 20% to full opacity, shared by every tab and status
     * button. Because it is shared, each handler resets duration and start offset before starting
     * it. Otherwise it would keep the last handler's timing: tabs use 1000 ms after a 500 ms
     * delay, and status buttons use 500 ms after 100 ms.
     */
    Animation animation1 = new AlphaAnimation(0.2f, 1.0f);
    /**
     * True while the DashboadFragment is the tab shown in fragment_view. Status buttons read it:
     * true means they switch to a LiveFragment, false means they send the status to
     * onPageRefreshListener. It starts true to match the fragment committed in onCreate. The live
     * and map tabs and getLiveFragment set it false.
     */
    Boolean checkFragment = true;
    /**
     * Currently selected vehicle-status code, kept as a string: "2" moving, "1" idle, "0" stopped,
     * "4" no data, "5" all. It starts at "5", matching the all-data circle highlighted in
     * onCreate. It persists across tab switches because the live and map tabs pass it to their
     * fragments.
     */
    String deviceStatus = "5";
    /**
     * Null until setFragmentRefreshListener is called. Each status handler checks for null before
     * using it, so a tap with no registered listener only updates the highlight.
     */
    OnPageRefreshListener onPageRefreshListener;
    BaseActivity baseActivity;


    /**
     * Returns the stored listener, which may be null.
     */
    @Override
    public OnPageRefreshListener getFragmentRefreshListener() {
        return onPageRefreshListener;
    }

    /**
     * Replaces any earlier listener, so only the most recent one receives onVehicalStatus calls.
     */
    @Override
    public void setFragmentRefreshListener(OnPageRefreshListener onPageRefreshListener) {
        this.onPageRefreshListener = onPageRefreshListener;
    }


    /**
     * Builds the screen and registers all click handlers. The fragments and handlers here use the
     * view fields looked up below, so those lookups must run before any handler can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates activity_dashboard as a child of the content_frame container instead of
        // replacing the content view. The lookups that follow run after this so they can find the
        // views it adds.
        FrameLayout frameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_dashboard, frameLayout);
        // getSupportActionBar() is used without a null check, so the activity's theme must supply
        // an action bar.
        getSupportActionBar().hide();
        Log.d("test", "fcm" + FirebaseInstanceId.getInstance().getToken());
        fragment_view_main = findViewById(R.id.fragment_view_main);
        mainRelativeLayout = findViewById(R.id.mainRelativeLayout);
        home_icon_image = findViewById(R.id.home_icon_image);
        report_icon_image = findViewById(R.id.report_icon_image);
        billing_icon_image = findViewById(R.id.billing_icon_image);
        user_icon_image = findViewById(R.id.user_icon_image);
        edit_icon_image = findViewById(R.id.edit_icon_image);
        homeTextView = findViewById(R.id.homeTextView);
        reportTextView = findViewById(R.id.reportTextView);
        billingTextView = findViewById(R.id.billingTextView);
        userTextView = findViewById(R.id.userTextView);
        editVehicleTextView = findViewById(R.id.editVehicleTextView);
        baseActivity = new BaseActivity();
        movingTextView = findViewById(R.id.movingTextView);
        idleTextView = findViewById(R.id.idleTextView);
        stoppedTextView = findViewById(R.id.stoppedTextView);
        noDataTextView = findViewById(R.id.noDataTextView);
        selectMapTextView = findViewById(R.id.selectMapTextView);
        selectLiveTextView = findViewById(R.id.selectLiveTextView);
        selectDashbordTextView = findViewById(R.id.selectDashbordTextView);
        allDataTextView = findViewById(R.id.allDataTextView);
        dashboardRLayout = findViewById(R.id.dashboardRLayout);
        liveRLayout = findViewById(R.id.liveRLayout);
        mapRLayout = findViewById(R.id.mapRLayout);
        movingLayout = findViewById(R.id.movingLayout);
        idleLayout = findViewById(R.id.idleLayout);
        noDataLayout = findViewById(R.id.noDataLayout);
        allDataLayout = findViewById(R.id.allDataLayout);
        stoppedLayout = findViewById(R.id.stoppedLayout);
        // Initial status circles use normal shades for moving, idle, stopped and no data, and the
        // light variant for all-data. This is the same set the all-data handler applies, matching
        // the default deviceStatus "5".
        movingLayout.setBackgroundResource(R.drawable.circle_green_background);
        idleLayout.setBackgroundResource(R.drawable.circle_yellow_background);
        stoppedLayout.setBackgroundResource(R.drawable.circle_red_gackground);
        allDataLayout.setBackgroundResource(R.drawable.circle_light_blue_background);
        noDataLayout.setBackgroundResource(R.drawable.circle_gray_background);
        // Preference store used by the tab handlers and getLiveFragment to record the FragmentType
        // code.
        userPreference = UserPreference.getInstance(getApplicationContext());

        // A missing connection only triggers a toast; setup continues and the dashboard fragment
        // is still loaded.
        if (!InternetConnection.checkConnection(getApplicationContext())) {
            CustomToast.showToastMessage(this, getString(R.string.checkInternetConnection));
        }

        // Initial content of fragment_view; DashboadFragment receives the five counter TextViews
        // but not deviceStatus. Unlike the dashboard tab handler, this path saves no FragmentType.
        DashboadFragment dashboadFragment = new DashboadFragment(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_view, dashboadFragment);
        // commit() schedules the transaction rather than running it at once, so the fragment is
        // not yet attached while the rest of onCreate runs.
        ft.commit();

        // Marks the dashboard tab as selected at start. The live and map tabs keep the colors the
        // layout gives them until a tab is tapped.
        dashboardRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
        selectDashbordTextView.setTextColor(getResources().getColor(R.color.white));
        dashboardRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Timing is set again on every tap because animation1 is shared with the status
                // buttons, which use shorter values.
                animation1.setDuration(1000);// duration in ms
                animation1.setStartOffset(500);
                animation1.setFillAfter(true);// if you want the animation to persist
                view.startAnimation(animation1);


                // FragmentType "1" marks the dashboard tab in UserPreference; live uses "2" and
                // map uses "3".
                userPreference.saveData("FragmentType", "1");
                // A new DashboadFragment is created on every tap, and replace drops whatever
                // fragment fragment_view held, so the previous tab's fragment state is not kept.
                DashboadFragment dashboadFragment = new DashboadFragment(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_view, dashboadFragment);
                ft.commit();

                // Highlight rule for the three tabs: the selected one gets a dark_gray2 background
                // with white text, the others white with dark_gray2 text.
                dashboardRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
                liveRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
                mapRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));

                selectDashbordTextView.setTextColor(getResources().getColor(R.color.white));
                selectLiveTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                selectMapTextView.setTextColor(getResources().getColor(R.color.dark_gray2));

                // Re-arms the status buttons so their next tap opens a LiveFragment.
                checkFragment = true;
            }
        });

        liveRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animation1.setDuration(1000);// duration in ms
                animation1.setStartOffset(500);
                animation1.setFillAfter(true);// if you want the animation to persist
                view.startAnimation(animation1);

                userPreference.saveData("FragmentType", "2");
                // The LiveFragment is built with the current deviceStatus. A status chosen
                // earlier, for example "0" after tapping stopped, therefore carries into the live
                // list.
                LiveFragment liveFragment = new LiveFragment(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView, deviceStatus);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_view, liveFragment);
                ft.commit();

                dashboardRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
                liveRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
                mapRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));

                selectDashbordTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                selectLiveTextView.setTextColor(getResources().getColor(R.color.white));
                selectMapTextView.setTextColor(getResources().getColor(R.color.dark_gray2));

                // From here on, status taps go through onPageRefreshListener instead of replacing
                // the fragment.
                checkFragment = false;
            }
        });

        mapRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                animation1.setDuration(1000);// duration in ms
                animation1.setStartOffset(500);
                animation1.setFillAfter(true);// if you want the animation to persist
                view.startAnimation(animation1);

                userPreference.saveData("FragmentType", "3");
                // Unlike the other tabs, the map fragment also receives this activity, along with
                // the counters and deviceStatus.
                GoogleMapClusterFragment googleMapClusterFragment = new GoogleMapClusterFragment(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView, DashboardActivity.this, deviceStatus);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_view, googleMapClusterFragment);
                ft.commit();

                dashboardRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
                liveRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
                mapRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));

                selectDashbordTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                selectLiveTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                selectMapTextView.setTextColor(getResources().getColor(R.color.white));
                // Like live, map sends further status taps through the listener rather than
                // switching to a LiveFragment. getLiveFragment only runs while the dashboard is
                // showing.
                checkFragment = false;
            }
        });

        Log.d("Interface", "value" + onPageRefreshListener);

        //basic funtion like that move vehicle,stopped vehicle ,idle vehicle,nodata vehicle and all vehicle data
        movingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving button: moving gets the light green circle, the others their normal
                // shades (all-data switches to circle_blue_background), and deviceStatus becomes
                // "2".
                movingLayout.setBackgroundResource(R.drawable.circle_light_green_background);
                idleLayout.setBackgroundResource(R.drawable.circle_yellow_background);
                stoppedLayout.setBackgroundResource(R.drawable.circle_red_gackground);
                allDataLayout.setBackgroundResource(R.drawable.circle_blue_background);
                noDataLayout.setBackgroundResource(R.drawable.circle_gray_background);

                deviceStatus = "2";
                animation1.setDuration(500);
                animation1.setStartOffset(100);
                animation1.setFillAfter(true);// if you want the animation to persist
                view.startAnimation(animation1);
                // Example: on the dashboard, a tap here calls getLiveFragment("2"), which opens
                // the live list with "2" and clears checkFragment. The next status tap, say
                // stopped, then reaches onVehicalStatus("0") instead.
                if (checkFragment) {
                    getLiveFragment(deviceStatus);
                } else {
                    // With no listener registered, the tap changes only the highlight and
                    // deviceStatus. The new code is still passed along later when the live or map
                    // tab is opened.
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onVehicalStatus(deviceStatus);
                    }
                }
            }
        });

        // Idle button: same flow as moving, with the light yellow circle and code "1".
        idleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movingLayout.setBackgroundResource(R.drawable.circle_green_background);
                idleLayout.setBackgroundResource(R.drawable.circle_light_yellow_background);
                stoppedLayout.setBackgroundResource(R.drawable.circle_red_gackground);
                allDataLayout.setBackgroundResource(R.drawable.circle_blue_background);
                noDataLayout.setBackgroundResource(R.drawable.circle_gray_background);

                deviceStatus = "1";
                animation1.setDuration(500);// duration in ms
                animation1.setStartOffset(100);
                animation1.setFillAfter(true);// if you want the animation to persist
                view.startAnimation(animation1);
                if (checkFragment) {
                    getLiveFragment(deviceStatus);
                } else {
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onVehicalStatus(deviceStatus);
                    }
                }
            }
        });

        // Stopped button: same flow, with the light red circle and code "0".
        stoppedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movingLayout.setBackgroundResource(R.drawable.circle_green_background);
                idleLayout.setBackgroundResource(R.drawable.circle_yellow_background);
                stoppedLayout.setBackgroundResource(R.drawable.circle_light_red_background);
                allDataLayout.setBackgroundResource(R.drawable.circle_blue_background);
                noDataLayout.setBackgroundResource(R.drawable.circle_gray_background);

                deviceStatus = "0";
                animation1.setDuration(500);// duration in ms
                animation1.setStartOffset(100);
                animation1.setFillAfter(true);// if you want the animation to persist
                view.startAnimation(animation1);

                if (checkFragment) {
                    getLiveFragment(deviceStatus);
                } else {
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onVehicalStatus(deviceStatus);
                    }
                }
            }
        });

        // No-data button: same flow, with the light gray circle and code "4".
        noDataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movingLayout.setBackgroundResource(R.drawable.circle_green_background);
                idleLayout.setBackgroundResource(R.drawable.circle_yellow_background);
                stoppedLayout.setBackgroundResource(R.drawable.circle_red_gackground);
                allDataLayout.setBackgroundResource(R.drawable.circle_blue_background);
                noDataLayout.setBackgroundResource(R.drawable.circle_light_gray_background);

                deviceStatus = "4";
                animation1.setDuration(500);// duration in ms
                animation1.setStartOffset(100);
                animation1.setFillAfter(true);// if you want the animation to persist
                view.startAnimation(animation1);

                if (checkFragment) {
                    getLiveFragment(deviceStatus);
                } else {
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onVehicalStatus(deviceStatus);
                    }
                }
            }
        });

        // All-data button: same flow, with the light blue circle and code "5", the value
        // deviceStatus starts with.
        allDataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movingLayout.setBackgroundResource(R.drawable.circle_green_background);
                idleLayout.setBackgroundResource(R.drawable.circle_yellow_background);
                stoppedLayout.setBackgroundResource(R.drawable.circle_red_gackground);
                allDataLayout.setBackgroundResource(R.drawable.circle_light_blue_background);
                noDataLayout.setBackgroundResource(R.drawable.circle_gray_background);

                deviceStatus = "5";
                animation1.setDuration(500);// duration in ms
                animation1.setStartOffset(100);
                animation1.setFillAfter(true);// if you want the animation to persist
                view.startAnimation(animation1);

                if (checkFragment) {
                    getLiveFragment(deviceStatus);
                } else {
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onVehicalStatus(deviceStatus);
                    }
                }
            }
        });

        //menu option fragment controlling
        //when home icon clicked then you go to basic list view fragment
        findViewById(R.id.homeRelativeLayout).setOnClickListener(new View.OnClickListener() {
            // Home only makes the tab area visible again and hides fragment_view_main. It commits
            // no fragment, so the dashboard, live or map fragment last placed in fragment_view is
            // what reappears.
            @Override
            public void onClick(View view) {
                mainRelativeLayout.setVisibility(View.VISIBLE);
                fragment_view_main.setVisibility(View.GONE);
                home_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_icon));
                report_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reports_icon_un));
                billing_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.billing_icon_un));
                user_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user_add_icon_un));
                edit_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));

                // Bottom menu highlight rule, repeated in each menu handler: the active entry gets
                // its filled icon and black text, the rest their _un icon and dark_gray2 text.
                homeTextView.setTextColor(getResources().getColor(R.color.black));
                reportTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                billingTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                userTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                editVehicleTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            }
        });
        //when click the report logo then show all vehicle report
        findViewById(R.id.reportRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainRelativeLayout.setVisibility(View.GONE);
                fragment_view_main.setVisibility(View.VISIBLE);
                home_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_icon_un));
                report_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reports_icon));
                billing_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.billing_icon_un));
                user_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user_add_icon_un));
                edit_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));

                homeTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                reportTextView.setTextColor(getResources().getColor(R.color.black));
                billingTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                userTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                editVehicleTextView.setTextColor(getResources().getColor(R.color.dark_gray2));

                // The report hub is its own screen; it opens a new dashboard when it closes.
                startActivity(new Intent(getApplicationContext(), ReportsActivity.class));
                // finish() removes this dashboard, so it is not left beneath the reports screen;
                // the icon and color changes just made go away with the activity.
                finish();
            }
        });
        //when click the billing logo then show all ordered data
        findViewById(R.id.billingRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainRelativeLayout.setVisibility(View.GONE);
                fragment_view_main.setVisibility(View.VISIBLE);
                home_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_icon_un));
                report_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reports_icon_un));
                billing_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.billing_icon));
                user_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user_add_icon_un));
                edit_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));

                homeTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                reportTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                billingTextView.setTextColor(getResources().getColor(R.color.black));
                userTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                editVehicleTextView.setTextColor(getResources().getColor(R.color.dark_gray2));

                // Billing, add-user and vehicle fragments go into fragment_view_main, a separate
                // container from fragment_view. The tab area's fragment therefore stays in place
                // behind the hidden mainRelativeLayout.
                BillingFragment billingFragment = new BillingFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_view_main, billingFragment);
                ft.commit();
            }
        });

        //when click the adduser logo then show all subuser data
        findViewById(R.id.adduserRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainRelativeLayout.setVisibility(View.GONE);
                fragment_view_main.setVisibility(View.VISIBLE);
                home_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_icon_un));
                report_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reports_icon_un));
                billing_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.billing_icon_un));
                user_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user_add_icon));
                edit_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));

                homeTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                reportTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                billingTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                userTextView.setTextColor(getResources().getColor(R.color.black));
                editVehicleTextView.setTextColor(getResources().getColor(R.color.dark_gray2));

                // A fresh AddUserFragment replaces whatever menu fragment fragment_view_main held.
                AddUserFragment addUserFragment = new AddUserFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_view_main, addUserFragment);
                ft.commit();
            }
        });
        //when click the vehiclelogo then show all vehicle data
        findViewById(R.id.vehicleRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainRelativeLayout.setVisibility(View.GONE);
                fragment_view_main.setVisibility(View.VISIBLE);
                home_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_icon_un));
                report_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reports_icon_un));
                billing_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.billing_icon_un));
                user_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user_add_icon_un));
                edit_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon));

                homeTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                reportTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                billingTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                userTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                editVehicleTextView.setTextColor(getResources().getColor(R.color.black));

                // Same pattern as billing: a new VehicleFragment replaces the previous menu
                // fragment in fragment_view_main.
                VehicleFragment vehicleFragment = new VehicleFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_view_main, vehicleFragment);
                ft.commit();
            }
        });
    }

    @Override
    protected void onResume() {
        // Clears FLAG_NOT_TOUCHABLE on every resume, so the window accepts touches again if that
        // flag was set. This runs before super.onResume().
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // The default back handling is never run here. Back only shows a confirmation dialog
        // styled with DialogTheme, so it never pops fragments or leaves the screen without a
        // choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setMessage("Are you sure, You want close your app?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes finishes the activity.
                finish();
            }
        });
        // No has an empty handler; the AlertDialog button dismisses the dialog by itself and the
        // screen stays as it was.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Switches fragment_view to a LiveFragment for the given code, like the live tab and with the
     * same FragmentType "2", and moves the tab highlight to live. Status handlers call it only
     * while checkFragment is true. The parameter shadows the deviceStatus field, and those callers
     * pass the field's new value.
     */
    public void getLiveFragment(String deviceStatus) {
        userPreference.saveData("FragmentType", "2");
        // Receives the same counter TextViews as the other tab fragments, plus the status code
        // passed in.
        LiveFragment liveFragment = new LiveFragment(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView, deviceStatus);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_view, liveFragment);
        ft.commit();

        // The live list now shows, so further status taps refilter it through its listener.
        checkFragment = false;

        // Tab highlighting here uses dark_gray for the unselected tabs, whereas the tab handlers
        // use white.
        dashboardRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
        // The live tab shows as selected, with a dark_gray2 background and white text, matching
        // the live tab handler.
        liveRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
        mapRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));

        selectDashbordTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
        selectLiveTextView.setTextColor(getResources().getColor(R.color.white));
        selectMapTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
    }
}
