/*
 * Robolectric tests of the dashboard screen against a sample fleet of seven vehicles, MH12AB1001
 * to MH12AB1007. Before each test, openDashboard signs in as admin, starts DashboardActivity and
 * waits for the total line, so every test begins on a filled dashboard. The helpers liveRows,
 * mapTab, titles and background read the live list's registration numbers, the map tab's markers
 * and the status circles' backgrounds. Tests drive the tabs, status circles, search and bottom
 * menu by clicks, then check counts, filtered rows, started intents, and that error answers,
 * recreation and early taps leave the screens running.
 */
package app.georadius.geotrack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;

import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.activity.ReportsActivity;
import app.georadius.geotrack.adapter.LiveDataAdapter;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.Vehicle;
import app.georadius.geotrack.fragment.LiveFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {
    /**
     * The dashboard that openDashboard starts for each test; tests that recreate or tear down an
     * activity build their own controller instead.
     */
    private DashboardActivity d;

    @Before
    public void openDashboard() throws Exception {
        admin();
        d = start(DashboardActivity.class);
        // Waiting for the "Total" prefix means the first counts answer has been shown before any
        // test body runs, so count and list checks do not run against an empty screen.
        waitFor("counts", () -> text(d, R.id.totalTextView).startsWith("Total"));
    }

    /** Registration numbers of the live list, in order. */
    private List<String> liveRows() {
        // The rows are read after list and settle are called, and the count comes from the adapter
        // at that moment; a status filter installs a new adapter, so callers wait for the swap
        // before reading.
        RecyclerView rv = d.findViewById(R.id.live_recyclerView);
        list(rv);
        settle();
        List<String> regs = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            regs.add(text(row(rv, i), R.id.vicalNoTextView));
        }
        return regs;
    }

    private GoogleMap mapTab() {
        click(d, R.id.mapRLayout);
        // The map lives inside whatever fragment currently fills fragment_view, so it is looked up
        // through that fragment's child manager by the id track_map.
        GoogleMap map = map(d.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getChildFragmentManager(), R.id.track_map);
        // Seven markers is one per sample vehicle; the map is handed back only once all of them
        // are placed.
        waitFor("markers", () -> map.getMarkers().size() == 7);
        return map;
    }

    private static List<String> titles(GoogleMap map) {
        List<String> t = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            t.add(m.getTitle());
        }
        return t;
    }

    private int background(int id) {
        // Returns the resource id the view's background was created from, which is how a
        // highlighted status circle is told apart from a plain one.
        return shadowOf(d.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void dashboardTabCountsVehiclesPerStatus() {
        // The sample fleet splits into 2 moving, 2 idle, 2 stopped and 1 without data; 2 + 2 + 2 +
        // 1 = 7, which both the All circle and the total line show.
        assertEquals("2", text(d, R.id.movingTextView));
        assertEquals("2", text(d, R.id.idleTextView));
        assertEquals("2", text(d, R.id.stoppedTextView));
        assertEquals("1", text(d, R.id.noDataTextView));
        assertEquals("7", text(d, R.id.allDataTextView));
        assertEquals("Total Vehicles: 7", text(d, R.id.totalTextView));
    }

    @Test
    public void liveTabListsSearchesAndOpensTheVehicleScreen() {
        click(d, R.id.liveRLayout);
        assertEquals(7, liveRows().size());
        click(d, R.id.search_fab);
        ((SearchView) d.findViewById(R.id.searchView)).setQuery("ab1003", false);
        // The lower-case query "ab1003" is expected to match MH12AB1003 alone, so the search
        // ignores case and matches inside the number.
        assertEquals("[MH12AB1003]", liveRows().toString());
        RecyclerView rv = d.findViewById(R.id.live_recyclerView);
        row(rv, 0).findViewById(R.id.main_layout).performClick();
        Intent i = nextIntent();
        assertEquals(GoogleMapDetailsActivity.class.getName(), i.getComponent().getClassName());
        // Every extra is passed as a string; CarStatus "1" is the code of the idle MH12AB1003,
        // while the moving device 101 on the map tab carries "2".
        assertEquals("MH12AB1003", i.getStringExtra("RegistrationNo"));
        assertEquals("103", i.getStringExtra("DeviceId"));
        assertEquals("1", i.getStringExtra("CarStatus"));
    }

    @Test
    public void mapTabShowsMarkersSwitchesTypeAndOpensTheVehicleScreen() {
        GoogleMap map = mapTab();
        Marker m = map.getMarkers().get(0);
        // The first marker is device 101 with status 2, as the intent below confirms, and is
        // expected to use the green car icon.
        assertEquals(R.drawable.green_car_map, m.getIcon().getResourceId());
        click(d, R.id.setlightTextView);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(d, R.id.taffic);
        assertTrue(map.isTrafficEnabled());
        // One tap on Standard both restores the normal map type and turns traffic off, undoing the
        // two earlier taps at once.
        click(d, R.id.standeredTextView);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertTrue(!map.isTrafficEnabled());
        // Calls the info-window click listener that the screen registered on the map, passing the
        // first marker, in place of a tap on the bubble.
        map.getOnInfoWindowClickListener().onInfoWindowClick(m);
        Intent i = nextIntent();
        assertEquals(GoogleMapDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("101", i.getStringExtra("DeviceId"));
        assertEquals("2", i.getStringExtra("CarStatus"));
    }

    @Test
    public void statusCircleHighlightsItselfAndOpensTheLiveListFiltered() {
        click(d, R.id.movingTextView);
        // The tapped circle gets the light green highlight while the All circle keeps its blue
        // background.
        assertEquals(R.drawable.circle_light_green_background, background(R.id.movingLayout));
        assertEquals(R.drawable.circle_blue_background, background(R.id.allDataLayout));
        // A circle tapped on the dashboard tab is expected to open the live list already filtered,
        // so liveRows sees only the two moving vehicles.
        assertEquals("[MH12AB1001, MH12AB1002]", liveRows().toString());
    }

    @Test
    public void liveListFiltersByEachStatus() {
        click(d, R.id.liveRLayout);
        // Reading once first lets the unfiltered list load, so the adapter captured in the loop's
        // first round is the loaded one and not an empty placeholder.
        liveRows();
        int[] circles = {R.id.idleTextView, R.id.stoppedTextView, R.id.noDataTextView, R.id.allDataTextView};
        String[] expected = {"[MH12AB1003, MH12AB1007]", "[MH12AB1004, MH12AB1005]", "[MH12AB1006]",
                "[MH12AB1001, MH12AB1002, MH12AB1003, MH12AB1004, MH12AB1005, MH12AB1006, MH12AB1007]"};
        for (int i = 0; i < circles.length; i++) {
            RecyclerView rv = d.findViewById(R.id.live_recyclerView);
            RecyclerView.Adapter<?> before = rv.getAdapter();
            click(d, circles[i]);
            // Each filter installs a new adapter, so a change of adapter identity marks the
            // refiltered list; a row count alone would not, since idle and stopped both have two
            // rows.
            waitFor("refiltered list", () -> rv.getAdapter() != before);
            assertEquals(expected[i], liveRows().toString());
        }
    }

    @Test
    public void mapFiltersMarkersByStatus() {
        GoogleMap map = mapTab();
        click(d, R.id.stoppedTextView);
        // Marker titles are registration numbers, so the stopped filter should leave exactly
        // MH12AB1004 and MH12AB1005 on the map.
        waitFor("stopped markers", () -> map.getMarkers().size() == 2);
        assertEquals("[MH12AB1004, MH12AB1005]", titles(map).toString());
        click(d, R.id.noDataTextView);
        waitFor("no-data markers", () -> map.getMarkers().size() == 1);
        assertEquals("[MH12AB1006]", titles(map).toString());
    }

    @Test
    public void bottomMenuSwapsScreensAndBackAsksBeforeClosing() {
        View main = d.findViewById(R.id.mainRelativeLayout);
        click(d, R.id.billingRelativeLayout);
        // Billing, add-user and vehicle screens take the place of mainRelativeLayout, which goes
        // GONE, and each is checked through one of its own fields being shown; Home makes the main
        // layout visible again.
        assertEquals(View.GONE, main.getVisibility());
        assertTrue(d.findViewById(R.id.addLicenseCardView).isShown());
        click(d, R.id.adduserRelativeLayout);
        assertTrue(d.findViewById(R.id.userEmailEditText).isShown());
        click(d, R.id.vehicleRelativeLayout);
        assertTrue(d.findViewById(R.id.selectVehicleSpinner).isShown());
        click(d, R.id.homeRelativeLayout);
        assertEquals(View.VISIBLE, main.getVisibility());
        // The report hub replaces the dashboard; back from it opens a new one, whose exit dialog closes it.
        click(d, R.id.reportRelativeLayout);
        // The report button finishes the dashboard, so no dashboard stays beneath the report hub.
        assertTrue(d.isFinishing());
        ReportsActivity r = next(ReportsActivity.class);
        r.onBackPressed();
        assertTrue(r.isFinishing());
        DashboardActivity again = next(DashboardActivity.class);
        again.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, You want close your app?", shadowOf(dialog).getMessage().toString());
        // Confirming the exit dialog should finish the new dashboard; idle is called before the
        // check so the click's work has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
    }

    private static int drawable(View row, int id) {
        // Returns the resource id an ImageView's drawable was created from, used to check which
        // icon a row shows.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anErrorStatusHidesTheProgressInsteadOfCrashing() throws Exception {
        serverError();
        // Each tab is visited after serverError; a tab's layout may lack one of the two progress
        // ids, hence the null case, and any bar present must not stay visible.
        for (int tab : new int[]{R.id.liveRLayout, R.id.mapRLayout, R.id.dashboardRLayout}) {
            click(d, tab);
            settle();
            View f = d.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getView();
            for (int id : new int[]{R.id.live_progressBar, R.id.progressBar}) {
                View progress = f.findViewById(id);
                assertTrue(progress == null || progress.getVisibility() != View.VISIBLE);
            }
        }
        // The vehicle screen is started directly with the extras a live row sends, so its own
        // request also meets the error answer.
        GoogleMapDetailsActivity v = start(GoogleMapDetailsActivity.class, new Intent(d, GoogleMapDetailsActivity.class)
                .putExtra("DeviceId", "101").putExtra("CarStatus", "2").putExtra("VehicleTypeId", "1")
                .putExtra("Latitude", "18.5074").putExtra("Longitude", "73.8077"));
        settle();
        assertTrue(v.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        // The window must accept touches again after the error answer; a lingering
        // FLAG_NOT_TOUCHABLE would leave the screen unusable.
        assertEquals(0, v.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void everyTabSurvivesRecreation() {
        for (int tab : new int[]{R.id.dashboardRLayout, R.id.liveRLayout, R.id.mapRLayout}) {
            // A separate controller is built per tab so recreate acts on an activity whose whole
            // lifecycle this loop owns.
            ActivityController<DashboardActivity> c = Robolectric.buildActivity(DashboardActivity.class).setup();
            click(c.get(), tab);
            settle();
            c.recreate();
            DashboardActivity a = c.get();
            // The recreated instance is expected to load its counts again up to the full seven
            // vehicles, whichever tab was open before.
            waitFor("counts", () -> text(a, R.id.totalTextView).equals("Total Vehicles: 7"));
            settle();
            // Each round ends its activity so that no dashboard from an earlier tab keeps running
            // into the next round.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void searchAndMapButtonsBeforeTheFirstAnswerDoNotCrash() {
        // Plain performClick with only pending fragment transactions run opens the live tab and
        // its search before the list's first answer has had time to arrive.
        d.findViewById(R.id.liveRLayout).performClick();
        d.getSupportFragmentManager().executePendingTransactions();
        d.findViewById(R.id.search_fab).performClick();
        SearchView search = d.findViewById(R.id.searchView);
        search.setQuery("ab1003", false);
        liveRows();
        // Two queries in a row: the later one must win, so only MH12AB1007 remains once the
        // answers settle.
        search.setQuery("ab1007", false);
        assertEquals("[MH12AB1007]", liveRows().toString());
        d.findViewById(R.id.mapRLayout).performClick();
        d.getSupportFragmentManager().executePendingTransactions();
        // Satellite and traffic are tapped before the map is ready; the checks below expect those
        // taps to have no effect once the markers appear.
        d.findViewById(R.id.setlightTextView).performClick();
        d.findViewById(R.id.taffic).performClick();
        GoogleMap map = map(d.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getChildFragmentManager(), R.id.track_map);
        waitFor("markers", () -> map.getMarkers().size() == 7);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertFalse(map.isTrafficEnabled());
    }

    @Test
    public void leavingTheLiveTabBeforeItsAnswerDoesNotCrash() {
        // The server answers a stale session with a message, which the live tab shows as a toast.
        UserPreference.getInstance(d).saveData("HashKey", "stale");
        d.findViewById(R.id.liveRLayout).performClick();
        d.getSupportFragmentManager().executePendingTransactions();
        // Switching back to the dashboard tab before the live answer arrives leaves that answer to
        // be handled after its tab is gone.
        d.findViewById(R.id.dashboardRLayout).performClick();
        d.getSupportFragmentManager().executePendingTransactions();
        settle();
        // The stale session's message must still appear as a toast, showing the late answer was
        // handled without a crash.
        waitToast("Invalid user");
    }

    @Test
    public void aLiveRowShowsOnlyItsOwnVehicle() {
        Gson g = new Gson();
        // Three vehicles built from JSON, each missing different fields, to show that one row
        // holder carries nothing over from a previous bind.
        List<Vehicle> l = new ArrayList<>(Arrays.asList(
                g.fromJson("{deviceId:'101',deviceStatus:2,vehicleTypeId:'1',latitude:'18.5',longitude:'73.8',location:'A',"
                        + "statusTotalTime:'01:00',ignitionStatus:'1',digitalSensorStatus:'000000011'}", Vehicle.class),
                // no status time or ignition status, a short sensor status
                g.fromJson("{deviceId:'102',deviceStatus:1,latitude:'18.6',longitude:'73.9',location:'B',digitalSensorStatus:'01'}", Vehicle.class),
                // no longitude, a status with no icon
                g.fromJson("{deviceId:'103',deviceStatus:3,latitude:'18.7',location:'C',ignitionStatus:'0',digitalSensorStatus:''}", Vehicle.class)));
        LiveDataAdapter a = new LiveDataAdapter(l, d);
        RecyclerView rv = new RecyclerView(d);
        rv.setLayoutManager(new LinearLayoutManager(d));
        // One holder is reused for all three positions, as a recycled row would be, so each bind
        // must overwrite what the previous one set.
        LiveDataAdapter.MyViewHolder h = a.createViewHolder(rv, 0);
        View row = h.itemView;
        a.bindViewHolder(h, 0);
        a.bindViewHolder(h, 1);
        // Device 102 has no statusTotalTime, so the halt time shows "-----" and not the "01:00"
        // left by device 101.
        assertEquals("-----", text(row, R.id.haltTimeTextView));
        // With no ignition status and the short sensor status "01", the key and AC icons fall back
        // to their trans drawables instead of keeping device 101's.
        assertEquals(R.drawable.ignitiontrans, drawable(row, R.id.keyImageView));
        assertEquals(R.drawable.snowflaketrans, drawable(row, R.id.AcImageView));
        // Coordinates are shown with six decimals each, so "18.6" and "73.9" become "18.600000 ,
        // 73.900000".
        assertEquals("18.600000 , 73.900000", text(row, R.id.coordinateTextView));
        row.findViewById(R.id.main_layout).performClick();
        assertEquals("102", nextIntent().getStringExtra("DeviceId"));
        a.bindViewHolder(h, 2);
        // Device 103 has no longitude, so its coordinate text is empty, its row gets no click
        // listener, and its status 3 leaves the car image empty.
        assertEquals("", text(row, R.id.coordinateTextView));
        assertFalse(row.findViewById(R.id.main_layout).hasOnClickListeners());
        assertNull(((ImageView) row.findViewById(R.id.carImageView)).getDrawable());
    }

    @Test
    public void mapDetailsTextOpensTheVehicleLastChosen() {
        GoogleMap map = mapTab();
        // The fourth marker is chosen so the check below cannot pass by always opening the first
        // vehicle.
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(3));
        Intent chosen = nextIntent();
        d.findViewById(R.id.vehicalDetailsTextView).performClick();
        Intent i = nextIntent();
        // The details text is expected to reopen the vehicle last chosen on the map, with the same
        // device, registration and latitude.
        assertEquals(chosen.getStringExtra("DeviceId"), i.getStringExtra("DeviceId"));
        assertEquals(chosen.getStringExtra("RegistrationNo"), i.getStringExtra("RegistrationNo"));
        assertEquals(chosen.getStringExtra("Latitude"), i.getStringExtra("Latitude"));
    }

    @Test
    public void liveListPollsWithOneLoopThatASearchPausesAndClearingRestarts() throws Exception {
        // Threads alive before the test are recorded so that loops counts only the polling threads
        // this activity starts.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<DashboardActivity> c = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity a = c.get();
        click(a, R.id.liveRLayout);
        RecyclerView rv = a.findViewById(R.id.live_recyclerView);
        list(rv);
        // A short refresh period, so that a run can see the loop end and start again.
        Fragment live = a.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        Field interval = LiveFragment.class.getDeclaredField("interval");
        interval.setAccessible(true);
        interval.setInt(live, 100);
        // Two pause and resume cycles in a row; exactly one loop is then expected, so resuming
        // never stacks a second loop on a running one.
        c.pause().resume();
        c.pause().resume();
        settle();
        waitFor("one polling loop", () -> loops(before, LiveFragment.class) == 1);
        SearchView search = a.findViewById(R.id.searchView);
        search.setQuery("ab1003", false);
        // A non-empty query is expected to stop the polling thread altogether, bringing the count
        // to zero.
        waitFor("search pauses polling", () -> loops(before, LiveFragment.class) == 0);
        settle();
        RecyclerView.Adapter<?> shown = rv.getAdapter();
        search.setQuery("", false);
        // Clearing the query must start polling again, seen as the list's adapter being replaced
        // by a timed refresh.
        waitFor("timed refresh", () -> rv.getAdapter() != shown);
        c.pause().stop().destroy();
    }
}
