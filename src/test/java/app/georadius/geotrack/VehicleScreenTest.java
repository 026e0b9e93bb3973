/*
 * Robolectric tests of the single-vehicle map screen, which is opened by tapping a vehicle's row
 * in the dashboard's live list. They check the polled details, the map type and traffic buttons,
 * the bottom sheet, a time-limited share link, the maps-app intent, the lock and unlock password
 * dialog, and the update, alerts, route and trips tabs. Fields v and map hold the screen and its
 * main map after open(), which every test except the last calls first. The last test builds the
 * screen itself against a local server that answers without a position. Other tests cover leaving
 * a tab before its answer, recreating the screen and tapping the live tab twice.
 */
package app.georadius.geotrack;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;

import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.activity.MovingTripActivity;
import app.georadius.geotrack.common.UserPreference;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VehicleScreenTest extends AppTest {
    /**
     * Set by open() and read by every test after it.
     */
    private GoogleMapDetailsActivity v;
    private GoogleMap map;

    /** Opens the vehicle's screen from its row of the live list, as a user does. */
    private void open(String registrationNo) throws Exception {
        // Signs in, opens the live list, then taps the main layout of each row whose registration
        // matches.
        admin();
        DashboardActivity d = start(DashboardActivity.class);
        click(d, R.id.liveRLayout);
        RecyclerView rv = d.findViewById(R.id.live_recyclerView);
        list(rv);
        settle();
        // Each row is fetched again for the click after its text matched.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (text(row(rv, i), R.id.vicalNoTextView).equals(registrationNo)) {
                row(rv, i).findViewById(R.id.main_layout).performClick();
            }
        }
        v = next(GoogleMapDetailsActivity.class);
        map = map(v.getSupportFragmentManager(), R.id.track_map);
        // A set FLAG_NOT_TOUCHABLE bit blocks touches; the test waits until details are shown and
        // that bit is cleared, so the screen accepts taps.
        waitFor("position and lock state", () -> !text(v, R.id.registrationNoTextView).isEmpty()
                && (v.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }

    @Test
    public void vehicleScreenShowsThePolledPositionDetailsAndMapControls() throws Exception {
        open("MH12AB1001");
        // The pattern allows any whitespace between the label and the value.
        assertTrue(text(v, R.id.speedTextView).matches("Speed:\\s+52Kmph"));
        assertTrue(text(v, R.id.locationTextView).contains("Kothrud, Pune"));
        assertTrue(text(v, R.id.driverNameTextView).endsWith("Ravi Kulkarni"));
        assertEquals(1, map.getMarkers().size());
        assertEquals(R.drawable.green_car_map, map.getMarkers().get(0).getIcon().getResourceId());
        // Starts at zoom 16; one zoom-in tap followed by the next poll must give 18 while still
        // showing a single marker and a single trail polyline.
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        click(v, R.id.setlightTextView);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        click(v, R.id.taffic);
        assertTrue(map.isTrafficEnabled());
        click(v, R.id.standeredTextView);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        click(v, R.id.dragImageView);
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(v.findViewById(R.id.bottom_sheet));
        // The sheet passes through intermediate states before it is expanded, so the test waits
        // instead of asserting.
        waitFor("sheet", () -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        click(v, R.id.zoomIn);
        waitFor("next poll", () -> map.getCameraPosition().zoom == 18f);
        assertEquals(1, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void shareLinkIsValidTillTheChosenTime() throws Exception {
        open("MH12AB1001");
        click(v, R.id.share_fab);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow's date with 10:30 puts the chosen expiry in the future; each dialog's positive
        // button runs the screen's listener.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The chooser starts only once the link is ready, so the test waits for a started intent
        // before reading it.
        waitFor("share", () -> peek() != null);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/track.php?token="));
    }

    @Test
    public void positionOpensInAMapsApp() throws Exception {
        open("MH12AB1003");
        click(v, R.id.share_location_fab);
        Intent i = nextIntent();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // Vehicle 3's position is formatted as "loc:lat,lng (My Location)".
        assertEquals("http://maps.google.com/maps?q=loc:18.5018,73.8636 (My Location)", i.getDataString());
    }

    private void immobilise(String password) {
        click(v, R.id.mobelige_fab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordEditText)).setText(password);
        // Reset before OK so the wait below sees this attempt's toast, not the previous one.
        ShadowToast.reset();
        dialog.findViewById(R.id.okButton).performClick();
        waitFor("answer", () -> toast() != null);
    }

    @Test
    public void immobiliseChecksThePasswordThenLocks() throws Exception {
        open("MH12AB1003");
        // A wrong password is refused; with the right one a first attempt locks and a second
        // unlocks.
        immobilise("wrong");
        assertEquals("Invalid user name or password", toast());
        immobilise("admin123");
        assertEquals("Lock command sent to MH12AB1003", toast());
        // Lets the lock finish before the second attempt, which must then send unlock.
        settle();
        immobilise("admin123");
        assertEquals("Unlock command sent to MH12AB1003", toast());
    }

    @Test
    public void updateAndAlertTabsShowTheVehicle() throws Exception {
        open("MH12AB1001");
        // The update tab is prefilled with this vehicle, and its type settles at position 1 once
        // the list loads.
        click(v, R.id.monitorImageView);
        assertEquals("MH12AB1001", text(v, R.id.registrationNoEditText));
        Spinner types = v.findViewById(R.id.vehicleTypeSpinner);
        waitFor("type", () -> types.getSelectedItemPosition() == 1);
        type(v, R.id.deviceTagEditText, "Sales car A");
        ShadowToast.reset();
        click(v, R.id.submitButton);
        waitToast("Vehicle updated successfully");
        click(v, R.id.notificationImageView);
        RecyclerView alerts = v.findViewById(R.id.alertDataRecyclerView);
        list(alerts);
        // The first alert row must hold both ignition events.
        String r = rowText(alerts, 0);
        assertTrue(r, r.contains("Ignition On") && r.contains("Ignition Off"));
    }

    @Test
    public void routeAndTripTabsShowTodayAndOpenAMovingTrip() throws Exception {
        open("MH12AB1001");
        click(v, R.id.routeImageView);
        // The route map lives in the tab fragment's child manager, not the activity's.
        GoogleMap route = map(v.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getChildFragmentManager(), R.id.route_map);
        waitFor("route", () -> route.getPolylines().size() == 1);
        assertEquals(10, route.getPolylines().get(0).getPoints().size());
        assertEquals(2, route.getMarkers().size());
        click(v, R.id.reportImageView);
        RecyclerView trips = v.findViewById(R.id.tripRecyclerView);
        list(trips);
        // Five trips today; the second row opens a moving trip for device "101" with one entry.
        assertEquals(5, trips.getAdapter().getItemCount());
        row(trips, 1).findViewById(R.id.main_layout).performClick();
        MovingTripActivity m = next(MovingTripActivity.class);
        assertEquals("101", m.getIntent().getStringExtra("deviceId"));
        assertEquals(1, list(m.findViewById(R.id.moving_recyclerView)).getItemCount());
    }

    @Test
    public void leavingTheAlertsTabBeforeItsAnswerKeepsTheScreenUsable() throws Exception {
        open("MH12AB1001");
        // Both taps land before the looper runs: the alerts tab sends its search and is replaced
        // by the trips tab before the answer comes.
        v.findViewById(R.id.notificationImageView).performClick();
        v.findViewById(R.id.reportImageView).performClick();
        idle();
        settle();
        assertEquals(5, list(v.findViewById(R.id.tripRecyclerView)).getItemCount());
        // A cleared flag means the screen still accepts touches after the dropped answer.
        assertEquals(0, v.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** Each tab comes back for the same vehicle when the system recreates the screen (a rotation). */
    @Test
    public void tabsShowTheSameVehicleAfterTheScreenIsRecreated() throws Exception {
        open("MH12AB1001");
        // A second screen built from the same intent through a controller, so recreate() can be
        // called; close() in finally tears it down.
        ActivityController<GoogleMapDetailsActivity> c = Robolectric.buildActivity(GoogleMapDetailsActivity.class, v.getIntent()).setup();
        try {
            int[] tabs = {R.id.notificationImageView, R.id.reportImageView, R.id.routeImageView, R.id.monitorImageView};
            for (int tab : tabs) {
                click(c.get(), tab);
                settle();
                // Recreated after each tab, then the restored tab must still show vehicle
                // MH12AB1001's data.
                c.recreate();
                idle();
                GoogleMapDetailsActivity a = c.get();
                Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
                if (tab == R.id.notificationImageView) {
                    RecyclerView alerts = a.findViewById(R.id.alertDataRecyclerView);
                    assertEquals(1, list(alerts).getItemCount());
                    String r = rowText(alerts, 0);
                    assertTrue(r, r.contains("MH12AB1001") && r.contains("Ignition On"));
                } else if (tab == R.id.reportImageView) {
                    assertEquals(5, list(a.findViewById(R.id.tripRecyclerView)).getItemCount());
                } else if (tab == R.id.routeImageView) {
                    GoogleMap route = map(f.getChildFragmentManager(), R.id.route_map);
                    waitFor("route", () -> route.getPolylines().size() == 1);
                    assertEquals(10, route.getPolylines().get(0).getPoints().size());
                } else {
                    assertEquals("MH12AB1001", text(a, R.id.registrationNoEditText));
                    Spinner types = a.findViewById(R.id.vehicleTypeSpinner);
                    waitFor("type", () -> types.getSelectedItemPosition() == 1);
                }
            }
        } finally {
            settle();
            c.close();
        }
    }

    @Test
    public void tappingTheLiveTabAgainKeepsOnePollingLoop() throws Exception {
        // Threads running before the screen opens, so loops() counts only new ones; two taps on
        // the live tab must leave exactly one polling loop.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        open("MH12AB1001");
        click(v, R.id.map_locationImageView);
        click(v, R.id.map_locationImageView);
        settle();
        waitFor("one polling loop", () -> loops(before, GoogleMapDetailsActivity.class) == 1);
    }

    @Test
    public void anAnswerWithoutAPositionKeepsTheLastKnownOne() throws Exception {
        admin();
        // Answers the live request with a moving vehicle that has no latitude or longitude; any
        // other request fails.
        HttpsServer server = serve(ex -> {
            // A moving vehicle with no latitude or longitude fields.
            byte[] b = ("{\"result\":0,\"data\":{\"vehicles\":[{\"deviceId\":\"101\",\"registrationNo\":\"MH12AB1001\","
                    + "\"deviceStatus\":2,\"direction\":\"90\",\"location\":\"Kothrud, Pune\",\"ignitionStatus\":\"1\","
                    + "\"digitalSensorStatus\":\"000000011\"}]}}").getBytes(StandardCharsets.UTF_8);
            // The "\A" delimiter reads the whole body as one token; only forms with action=json
            // get the answer.
            boolean live = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next().contains("action=json");
            ex.sendResponseHeaders(live ? 200 : 500, live ? b.length : -1);
            if (live) {
                ex.getResponseBody().write(b);
            }
            ex.close();
        });
        UserPreference.getInstance(RuntimeEnvironment.getApplication())
                .saveData("DomainName", "127.0.0.1:" + server.getAddress().getPort());
        // These extras give the starting position 18.5074, 73.8077 that must survive the
        // position-less answer.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoogleMapDetailsActivity.class)
                .putExtra("Latitude", "18.5074").putExtra("Longitude", "73.8077").putExtra("CarStatus", "2")
                .putExtra("DeviceId", "101").putExtra("VehicleTypeId", "1").putExtra("RegistrationNo", "MH12AB1001");
        // Only created, so the map buttons can be tapped before the map exists.
        ActivityController<GoogleMapDetailsActivity> c = Robolectric.buildActivity(GoogleMapDetailsActivity.class, i).create();
        v = c.get();
        // The map buttons, tapped before the map is ready, do nothing.
        v.findViewById(R.id.setlightTextView).performClick();
        v.findViewById(R.id.taffic).performClick();
        c.start().postCreate(null).resume().visible();
        map = map(v.getSupportFragmentManager(), R.id.track_map);
        // The early taps left the map type normal and traffic off.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertTrue(!map.isTrafficEnabled());
        waitFor("details", () -> !text(v, R.id.registrationNoTextView).isEmpty());
        // The coordinate text shows the intent's values to six decimals, and the marker stays at
        // the same point.
        assertTrue(text(v, R.id.coordinateTextView).endsWith("18.507400, 73.807700"));
        assertEquals(new LatLng(18.5074, 73.8077), map.getMarkers().get(0).getPosition());
        // Tears down the screen before stopping the server so no poll runs against a closed port.
        c.pause().stop().destroy();
        server.stop(0);
    }
}
