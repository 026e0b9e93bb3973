/*
 * Robolectric tests of the report hub and its report screens, signed in as admin before each test.
 * hub reaches ReportsActivity through the dashboard's report button, open taps one hub tile and
 * returns the screen it started, and submit picks a vehicle, taps Submit and waits until the
 * report list has an adapter. Tests then check row counts and row text against the sample data,
 * the hub's tiles and bottom menu, the checks made before a request is sent, and that error
 * answers leave each screen with progress hidden and a no-report message shown.
 */
package app.georadius.geotrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.georadius.geotrack.activity.AlertReportsActivity;
import app.georadius.geotrack.activity.CameraReportActivity;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.DeviceCommandActivity;
import app.georadius.geotrack.activity.DistansceReportActivity;
import app.georadius.geotrack.activity.FleetUsageReportsActivity;
import app.georadius.geotrack.activity.FuelReportActivity;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.activity.MapHistoryReport;
import app.georadius.geotrack.activity.MovingTripActivity;
import app.georadius.geotrack.activity.OverSpeedReportActivity;
import app.georadius.geotrack.activity.ReportsActivity;
import app.georadius.geotrack.activity.TripReportActivity;
import app.georadius.geotrack.activity.UserAddActivity;
import app.georadius.geotrack.activity.VehicleActivity;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReportsTest extends AppTest {

    @Before
    public void signIn() throws Exception {
        admin();
    }

    private ReportsActivity hub() {
        DashboardActivity d = start(DashboardActivity.class);
        click(d, R.id.reportRelativeLayout);
        return next(ReportsActivity.class);
    }

    /**
     * Each call builds a fresh dashboard and hub, so every report screen comes from its own hub.
     */
    private <A extends Activity> A open(int tile, Class<A> cls) {
        click(hub(), tile);
        return next(cls);
    }

    /** Picks vehicle n (1-based, sample order; 0 = none), submits and waits for the report list. */
    private static RecyclerView submit(Activity a, int vehicle) {
        // Passing 0 skips the spinner, for reports that choose vehicles elsewhere or list the
        // whole fleet.
        if (vehicle > 0) {
            pick(a.findViewById(R.id.select_vehicle_spinner), vehicle);
        }
        click(a, R.id.submitButton);
        RecyclerView rv = a.findViewById(R.id.alert_data_recyclerView);
        // An adapter appearing on the list marks that the report answer has been shown.
        waitFor("report", () -> rv.getAdapter() != null);
        return rv;
    }

    @Test
    public void hubOpensEachReportAndItsBottomMenuSwitchesScreens() {
        ReportsActivity hub = hub();
        int[] tiles = {R.id.alert_linear_layout, R.id.fleet_usage_layout, R.id.map_history_layout, R.id.fuel_layout,
                R.id.camera_layout, R.id.over_speed_layout, R.id.vehicle_distance_layout, R.id.trips_layout, R.id.device_command_layout};
        Class<?>[] screens = {AlertReportsActivity.class, FleetUsageReportsActivity.class, MapHistoryReport.class,
                FuelReportActivity.class, CameraReportActivity.class, OverSpeedReportActivity.class,
                DistansceReportActivity.class, TripReportActivity.class, DeviceCommandActivity.class};
        // Each tile must start the screen at the same position in screens.
        for (int i = 0; i < tiles.length; i++) {
            click(hub, tiles[i]);
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
        // The temperature tile opens no screen, only a toast.
        click(hub, R.id.tempertature_layout);
        assertEquals("Coming soon!", toast());
        BottomNavigationView nav = hub.findViewById(R.id.navigation);
        int[] items = {R.id.user_add_menu, R.id.vehical_menu, R.id.home_menu};
        Class<?>[] targets = {UserAddActivity.class, VehicleActivity.class, DashboardActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Selecting a menu item runs the navigation listener as a tap would; each item starts
            // its own screen.
            nav.setSelectedItemId(items[i]);
            assertEquals(targets[i].getName(), nextIntent().getComponent().getClassName());
        }
        // Leaving through the bottom menu finishes the hub.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void alertReportShowsThePickedAlertTypes() {
        AlertReportsActivity a = open(R.id.alert_linear_layout, AlertReportsActivity.class);
        click(a, R.id.alertTypeTextView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.selectVehicleRecyclerView);
        // The first alert type listed is Over Speed; checking the second row picks a different
        // one.
        assertTrue(rowText(types, 0).contains("Over Speed"));
        row(types, 1).findViewById(R.id.selectVehicleCheckbox).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
        // The field is expected to start with the number of picked types, 1 here.
        assertTrue(text(a, R.id.alertTypeTextView).startsWith("1"));
        RecyclerView rv = submit(a, 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        String r = rowText(rv, 0);
        // With only that type picked, vehicle 1's single row shows Ignition On and no Ignition
        // Off.
        assertTrue(r, r.contains("MH12AB1001") && r.contains("Ignition On") && !r.contains("Ignition Off"));
    }

    @Test
    public void fleetUsageReportListsEveryVehicle() {
        FleetUsageReportsActivity a = open(R.id.fleet_usage_layout, FleetUsageReportsActivity.class);
        assertEquals("Fleet usage Report", text(a, R.id.headerTextView));
        // No vehicle is picked, and the report lists all seven vehicles, starting with MH12AB1001.
        RecyclerView rv = submit(a, 0);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertTrue(rowText(rv, 0).contains("MH12AB1001"));
    }

    @Test
    public void mapHistoryReportDrawsTheRoute() {
        MapHistoryReport a = open(R.id.map_history_layout, MapHistoryReport.class);
        assertEquals("Map History Report", text(a, R.id.headerTextView));
        pick(a.findViewById(R.id.select_vehicle_spinner), 1);
        click(a, R.id.submitButton);
        // The route map fragment is added only after Submit, so it is waited for before its map is
        // looked up.
        waitFor("route fragment", () -> a.getSupportFragmentManager().findFragmentById(R.id.report_map_container) != null);
        GoogleMap map = map(a.getSupportFragmentManager().findFragmentById(R.id.report_map_container)
                .getChildFragmentManager(), R.id.route_map);
        waitFor("route", () -> map.getPolylines().size() == 1);
        // One polyline for the route with two markers, and more than two points, so the route is
        // not just a straight line.
        assertEquals(2, map.getMarkers().size());
        assertTrue(map.getPolylines().get(0).getPoints().size() > 2);
    }

    @Test
    public void fuelReportListsTheReadings() {
        FuelReportActivity a = open(R.id.fuel_layout, FuelReportActivity.class);
        RecyclerView rv = submit(a, 1);
        // More than one reading for vehicle 1, each row labelled "Fuel: ".
        assertTrue(rv.getAdapter().getItemCount() > 1);
        assertTrue(rowText(rv, 0).contains("Fuel: "));
    }

    @Test
    public void cameraReportListsPicturesAndShowsOne() {
        CameraReportActivity a = open(R.id.camera_layout, CameraReportActivity.class);
        RecyclerView rv = submit(a, 1);
        assertEquals(2, rv.getAdapter().getItemCount());
        row(rv, 0).findViewById(R.id.viewImageButton).performClick();
        // The view button shows the picture address as a toast; it must end with the first row's
        // picture id, 2.
        assertTrue(toast(), toast().endsWith("/pic_data_display.php?devicepicture_id=2"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.imageView);
        // The dialog shows once the picture has loaded into its ImageView.
        waitFor("picture", () -> image.getDrawable() != null);
    }

    @Test
    public void overSpeedReportShowsOnlyOverSpeedAlerts() {
        OverSpeedReportActivity a = open(R.id.over_speed_layout, OverSpeedReportActivity.class);
        // The over-speed report has a fixed alert type, so the type chooser is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.alertTypeTextView).getVisibility());
        RecyclerView rv = submit(a, 2);
        String r = rowText(rv, 0);
        assertTrue(r, r.contains("MH12AB1002") && r.contains("Over Speed"));
    }

    @Test
    public void distanceReportShowsEachPickedVehiclePerDay() {
        DistansceReportActivity a = open(R.id.vehicle_distance_layout, DistansceReportActivity.class);
        click(a, R.id.alertTypeTextView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView vehicles = dialog.findViewById(R.id.selectVehicleRecyclerView);
        // The chooser lists all seven vehicles once loaded; rows 0 and 2 are MH12AB1001 and
        // MH12AB1003.
        waitFor("vehicles", () -> vehicles.getAdapter().getItemCount() == 7);
        row(vehicles, 0).findViewById(R.id.selectVehicleCheckbox).performClick();
        row(vehicles, 2).findViewById(R.id.selectVehicleCheckbox).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        RecyclerView rv = submit(a, 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        String r = rowText(rv, 0);
        // The two picked vehicles share one per-day row, and the unpicked MH12AB1002 is absent.
        assertTrue(r, r.contains("MH12AB1001") && r.contains("MH12AB1003") && !r.contains("MH12AB1002"));
    }

    @Test
    public void tripReportRowOpensTheMovingTripDetails() {
        TripReportActivity a = open(R.id.trips_layout, TripReportActivity.class);
        RecyclerView rv = submit(a, 1);
        int moving = -1;
        // Rows are tapped in order until one starts a screen, since only moving trips open
        // details; the loop stops at the first such row.
        for (int i = 0; i < rv.getAdapter().getItemCount() && moving < 0; i++) {
            row(rv, i).findViewById(R.id.main_layout).performClick();
            if (peek() != null) {
                moving = i;
            }
        }
        assertTrue("no moving trip", moving >= 0);
        Intent i = peek();
        assertEquals("101", i.getStringExtra("deviceId"));
        MovingTripActivity m = next(MovingTripActivity.class);
        RecyclerView trips = m.findViewById(R.id.moving_recyclerView);
        assertEquals(1, list(trips).getItemCount());
        // substring(11, 16) takes the HH:mm part of a "yyyy-MM-dd HH:mm:ss" date, so "2024-01-01
        // 08:30:00" gives "08:30", which the trip row must show.
        assertTrue(rowText(trips, 0).contains(i.getStringExtra("startDate").substring(11, 16)));
    }

    @Test
    public void deviceCommandReportListsYesterdaysCommands() {
        DeviceCommandActivity a = open(R.id.device_command_layout, DeviceCommandActivity.class);
        // With the Yesterday range, vehicle 1 has a single command, Engine locked.
        click(a, R.id.yesterdayTextView);
        RecyclerView rv = submit(a, 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(rowText(rv, 0).contains("Engine locked"));
    }

    @Test
    public void reportsRefuseAMissingVehicleOrCustomDate() {
        int[] tiles = {R.id.trips_layout, R.id.fuel_layout, R.id.camera_layout};
        Class<?>[] screens = {TripReportActivity.class, FuelReportActivity.class, CameraReportActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            Activity a = open(tiles[i], screens[i].asSubclass(Activity.class));
            click(a, R.id.submitButton);
            // The fuel screen, index 1, uses literal messages while the trip and camera screens
            // read string resources.
            assertEquals(i == 1 ? "Select atleast one vehicle." : a.getString(R.string.select_vehicle), toast());
            pick(a.findViewById(R.id.select_vehicle_spinner), 1);
            // A custom range picked, then Custom tapped again: the range has to be picked anew.
            click(a, R.id.customTextView);
            pickDateTime(a, R.id.fromDateTimeTextView);
            pickDateTime(a, R.id.toDateTimeTextView);
            // Tapping Custom again discards the picked range, so Submit must refuse for a missing
            // To date.
            click(a, R.id.customTextView);
            click(a, R.id.submitButton);
            assertEquals(i == 1 ? "Select To Date And Time." : a.getString(R.string.select_to_date), toast());
            // No adapter means no report request was sent.
            assertNull(((RecyclerView) a.findViewById(R.id.alert_data_recyclerView)).getAdapter());
        }
    }

    /** Taps a range field and accepts the date and time the pickers offer. */
    private static void pickDateTime(Activity a, int field) {
        click(a, field);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first accepted dialog leads to a second, and both are accepted in turn.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Vehicles are picked from the working server, then every request is answered with HTTP 500. */
    @Test
    public void anErrorStatusLeavesTheReportScreensStanding() throws Exception {
        CameraReportActivity camera = open(R.id.camera_layout, CameraReportActivity.class);
        FuelReportActivity fuel = open(R.id.fuel_layout, FuelReportActivity.class);
        // The vehicles are picked before serverError so the spinners still fill from a working
        // server.
        pick(camera.findViewById(R.id.select_vehicle_spinner), 1);
        pick(fuel.findViewById(R.id.select_vehicle_spinner), 1);
        serverError();
        click(camera, R.id.submitButton);
        click(fuel, R.id.submitButton);
        Intent moving = new Intent(RuntimeEnvironment.getApplication(), MovingTripActivity.class)
                .putExtra("deviceId", "101").putExtra("startDate", "2024-01-01 00:00:00").putExtra("endDate", "2024-01-01 23:59:59");
        Intent vehicle = new Intent(RuntimeEnvironment.getApplication(), GoogleMapDetailsActivity.class)
                .putExtra("Latitude", "18.5").putExtra("Longitude", "73.8").putExtra("CarStatus", "2")
                .putExtra("RegistrationNo", "MH12AB1001").putExtra("DeviceId", "101").putExtra("VehicleTypeId", "1");
        // Six screens: two submitted after the failure, two fresh report screens whose first load
        // fails, a moving trip and the vehicle screen.
        Activity[] screens = {camera, fuel, start(CameraReportActivity.class), start(FuelReportActivity.class),
                start(MovingTripActivity.class, moving), start(GoogleMapDetailsActivity.class, vehicle)};
        // The notification icon opens the vehicle screen's alerts tab, whose request also fails.
        click(screens[5], R.id.notificationImageView);
        settle();
        for (int i = 0; i < screens.length; i++) {
            // The vehicle screen's own progress bar is not the alerts tab's.
            View progress = screens[i].findViewById(i == 5 ? R.id.fragment_view : android.R.id.content).findViewById(R.id.progressBar);
            assertTrue(screens[i].getLocalClassName(), progress.getVisibility() != View.VISIBLE);
        }
        // After the failed answers the report screens and the alerts tab show their no-report
        // messages.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.no_reportTextView).getVisibility());
        assertEquals(View.VISIBLE, fuel.findViewById(R.id.no_reportTextView).getVisibility());
        assertEquals(View.VISIBLE, screens[5].findViewById(R.id.noTextView).getVisibility());
    }
}
