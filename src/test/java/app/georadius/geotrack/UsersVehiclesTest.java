/*
 * Robolectric tests that add users, edit vehicles and open the profile and service-provider
 * screens. Each flow runs both as a standalone activity and as a form swapped into the dashboard's
 * main container, and every test starts signed in as the admin through the @Before hook. Some
 * tests put a local HTTPS proxy between the app and its saved server domain. The proxy records
 * every form the app posts and answers HTTP 500 to one chosen action. After each test, pending
 * work settles and then the proxy is stopped. Assertions read field errors, toasts, started
 * activities and progress-bar visibility.
 */
package app.georadius.geotrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.InvoicesActivity;
import app.georadius.geotrack.activity.ServiceProviderActivity;
import app.georadius.geotrack.activity.StatementActivity;
import app.georadius.geotrack.activity.UserAddActivity;
import app.georadius.geotrack.activity.UserProfileActivity;
import app.georadius.geotrack.activity.VehicleActivity;
import app.georadius.geotrack.common.UserPreference;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UsersVehiclesTest extends AppTest {

    /**
     * Null unless proxy() ran during the test, which is why stopServers checks it.
     */
    private HttpsServer proxy;
    /**
     * Decoded form bodies in arrival order. The server handler adds to this list from the server's
     * threads while the test thread iterates it in sent(action), so a copy-on-write list is used.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void signIn() throws Exception {
        admin();
    }

    /**
     * Takes any root view, so it fills both a standalone activity's decor view and the dashboard's
     * fragment container. Only email and confirmation vary, which lets a test trigger a taken
     * email or a password mismatch while the other fields stay valid.
     */
    private static void fillUser(View v, String email, String confirm) {
        ((EditText) v.findViewById(R.id.userEmailEditText)).setText(email);
        ((EditText) v.findViewById(R.id.phoneEditText)).setText("9822000099");
        ((EditText) v.findViewById(R.id.passwordEditText)).setText("pass123");
        ((EditText) v.findViewById(R.id.passwordConfirmEditText)).setText(confirm);
        ((EditText) v.findViewById(R.id.addressEditText)).setText("1 Camp, Pune");
        ((EditText) v.findViewById(R.id.companyNameEditText)).setText("Geo100 Logistics");
    }

    @After
    public void stopServers() {
        // Settling comes before the stop, so anything still sent during settle() reaches a
        // listening proxy. stop(0) then closes the proxy without waiting for open exchanges.
        settle();
        if (proxy != null) {
            proxy.stop(0);
        }
    }

    /**
     * Shared preference store of the test application; proxy() reads and rewrites DomainName
     * through it.
     */
    private static UserPreference prefs() {
        return UserPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Puts a server before the saved domain that keeps each form sent and answers HTTP 500 to action fail. */
    private void proxy(String fail) throws Exception {
        // Read before DomainName is overwritten below and captured by the handler, so forwarding
        // still targets the real server after the app points at the proxy.
        String domain = prefs().getData("DomainName");
        proxy = serve(ex -> {
            // The raw bytes are forwarded unchanged; the decoded copy below only serves matching
            // and recording.
            byte[] form = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
            // Decoding turns percent escapes into plain text, so tests can match values like
            // "&device_serial=GR-7005&" as substrings.
            String f = URLDecoder.decode(new String(form, StandardCharsets.UTF_8), "UTF-8");
            sent.add(f);
            // The action must be the first field. The trailing '&' stops a longer action name that
            // merely starts with fail from matching. With fail null the prefix becomes
            // "action=null&", so proxy(null) forwards every form.
            if (f.startsWith("action=" + fail + "&")) {
                // A length of -1 sends the 500 with no body.
                ex.sendResponseHeaders(500, -1);
            } else {
                // Same path and query, sent to the real domain over HTTPS; the upstream body is
                // relayed with status 200 and its exact length.
                HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + domain + ex.getRequestURI()).openConnection();
                c.setDoOutput(true);
                // Set explicitly because the original url-encoded bytes are written as the body.
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(form);
                byte[] answer = Okio.buffer(Okio.source(c.getInputStream())).readByteArray();
                ex.sendResponseHeaders(200, answer.length);
                ex.getResponseBody().write(answer);
            }
            // Closing ends the exchange on both branches; without it the app's request would not
            // complete.
            ex.close();
        });
        // Only requests made after this point go through the proxy, so each test that uses it
        // calls it before starting any activity.
        prefs().saveData("DomainName", "127.0.0.1:" + proxy.getAddress().getPort());
    }

    /** The last form sent through the proxy with this action. */
    private String sent(String action) {
        // Keeps the last match, so a later form with the same action wins; stays null when no form
        // had that action.
        String last = null;
        for (String f : sent) {
            if (f.startsWith("action=" + action + "&")) {
                last = f;
            }
        }
        return last;
    }

    @Test
    public void addUserFromTheDashboardMenu() {
        // Tapping the add-user menu item swaps the form into fragment_view_main, so the form is
        // looked up from there.
        DashboardActivity d = start(DashboardActivity.class);
        click(d, R.id.adduserRelativeLayout);
        View form = d.findViewById(R.id.fragment_view_main);
        fillUser(form, "driver1@geo100.example", "pass123");
        form.findViewById(R.id.submitButton).performClick();
        waitToast("User added successfully");
        next(DashboardActivity.class);
    }

    @Test
    public void addUserScreenAddsAUser() {
        // Success must show the toast, open the dashboard and finish this screen.
        UserAddActivity a = start(UserAddActivity.class);
        fillUser(a.getWindow().getDecorView(), "driver2@geo100.example", "pass123");
        click(a, R.id.submitButton);
        waitToast("User added successfully");
        next(DashboardActivity.class);
        assertTrue(a.isFinishing());
    }

    /**
     * Returns the field's error text, or null when the field has no error set.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void addUserChecksEachFieldAndATakenEmail() {
        // Each submit below fixes the previously reported field and expects the next check to
        // fire. No activity may start until the server's final answer, and not after it either.
        UserAddActivity a = start(UserAddActivity.class);
        click(a, R.id.submitButton);
        assertEquals("Please enter your email.", error(a, R.id.userEmailEditText));
        // Uses the admin's own email and a confirmation of "other", so the later steps reach the
        // mismatch and then the taken-email answer.
        fillUser(a.getWindow().getDecorView(), "admin@geo100.example", "other");
        type(a, R.id.phoneEditText, "");
        click(a, R.id.submitButton);
        assertEquals("Please enter your phone no.", error(a, R.id.phoneEditText));
        type(a, R.id.phoneEditText, "9822000099");
        click(a, R.id.submitButton);
        assertEquals("Please enter your proper confirm password.", error(a, R.id.passwordConfirmEditText));
        type(a, R.id.passwordConfirmEditText, "pass123");
        type(a, R.id.addressEditText, "");
        click(a, R.id.submitButton);
        assertEquals("Please enter your address.", error(a, R.id.addressEditText));
        // Checks that a failed check keeps the user on this screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        type(a, R.id.addressEditText, "1 Camp, Pune");
        click(a, R.id.submitButton);
        // All fields now pass the local checks, so the refusal comes from the server because the
        // email is the signed-in admin's.
        waitToast("Email already exists");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Picks vehicle n (1-based, sample order) and waits for its type to be shown. */
    private static void pickVehicle(View form, int n) {
        // Waits for the type spinner to get an adapter before picking the vehicle, then for a type
        // other than position 0, which the placeholder test treats as the prompt entry.
        Spinner types = form.findViewById(R.id.vehicleTypeSpinner);
        waitFor("types", () -> types.getAdapter() != null);
        pick(form.findViewById(R.id.selectVehicleSpinner), n);
        waitFor("type shown", () -> types.getSelectedItemPosition() > 0);
    }

    @Test
    public void editVehicleScreenSavesTheTag() throws Exception {
        // Records forms without failing any action.
        proxy(null);
        VehicleActivity a = start(VehicleActivity.class);
        pickVehicle(a.getWindow().getDecorView(), 5);
        assertEquals("MH12AB1005", text(a, R.id.registrationNoEditText));
        type(a, R.id.deviceTagEditText, "Spare van");
        click(a, R.id.submitButton);
        waitToast("Vehicle updated successfully");
        // Passing the form as the message shows what was sent if this fails; the '&' on both sides
        // ensures the whole serial GR-7005 matched, not a prefix of a longer one.
        assertTrue(sent("vehicleedit"), sent("vehicleedit").contains("&device_serial=GR-7005&"));
        next(DashboardActivity.class);
        // A fresh screen loads the vehicle again, so showing the new tag proves the edit was
        // stored.
        VehicleActivity again = start(VehicleActivity.class);
        pickVehicle(again.getWindow().getDecorView(), 5);
        assertEquals("Spare van", text(again, R.id.deviceTagEditText));
    }

    @Test
    public void editVehicleFromTheDashboardMenu() throws Exception {
        proxy(null);
        DashboardActivity d = start(DashboardActivity.class);
        click(d, R.id.vehicleRelativeLayout);
        View form = d.findViewById(R.id.fragment_view_main);
        pickVehicle(form, 7);
        // Type position 2 is chosen here and must come back at position 2 on a freshly opened
        // standalone screen.
        pick(form.findViewById(R.id.vehicleTypeSpinner), 2);
        form.findViewById(R.id.submitButton).performClick();
        waitToast("Vehicle updated successfully");
        assertTrue(sent("vehicleedit"), sent("vehicleedit").contains("&device_serial=GR-7007&"));
        VehicleActivity a = start(VehicleActivity.class);
        pickVehicle(a.getWindow().getDecorView(), 7);
        assertEquals(2, ((Spinner) a.findViewById(R.id.vehicleTypeSpinner)).getSelectedItemPosition());
    }

    @Test
    public void vehicleTypePlaceholderIsRefused() {
        VehicleActivity a = start(VehicleActivity.class);
        pickVehicle(a.getWindow().getDecorView(), 1);
        pick(a.findViewById(R.id.vehicleTypeSpinner), 0);
        click(a, R.id.submitButton);
        assertEquals("Please select Vehicel Type", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        DashboardActivity d = start(DashboardActivity.class);
        click(d, R.id.vehicleRelativeLayout);
        View form = d.findViewById(R.id.fragment_view_main);
        pickVehicle(form, 1);
        pick(form.findViewById(R.id.vehicleTypeSpinner), 0);
        form.findViewById(R.id.submitButton).performClick();
        // The refusal toast is read as soon as the looper idles, without waiting on any answer.
        idle();
        assertEquals("Please select Vehicel Type", toast());
        assertEquals(View.GONE, form.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void aVehiclePickedAfterTheTypeListFailedIsSavedWithItsType() throws Exception {
        // Every form whose action is display gets a 500. The test expects both screens still to
        // save vehicle 3 with vehicle_type_id=3.
        proxy("display");
        VehicleActivity a = start(VehicleActivity.class);
        DashboardActivity d = start(DashboardActivity.class);
        click(d, R.id.vehicleRelativeLayout);
        View form = d.findViewById(R.id.fragment_view_main);
        // Vehicles are picked directly because pickVehicle waits on the type list this test makes
        // fail.
        pick(a.findViewById(R.id.selectVehicleSpinner), 3);
        pick(form.findViewById(R.id.selectVehicleSpinner), 3);
        settle();
        assertEquals("MH12AB1003", text(a, R.id.registrationNoEditText));
        click(a, R.id.submitButton);
        waitToast("Vehicle updated successfully");
        assertTrue(sent("vehicleedit"), sent("vehicleedit").contains("&vehicle_type_id=3&"));
        // Cleared so the next waitToast sees the dashboard form's own toast rather than the first
        // screen's.
        ShadowToast.reset();
        form.findViewById(R.id.submitButton).performClick();
        waitToast("Vehicle updated successfully");
    }

    /** Taps the billing menu, which takes the place of the menu screen shown, and lets it do so. */
    private static void billing(DashboardActivity d) {
        // The pending transaction is executed at once, so the previous form is gone before its
        // answer can land.
        d.findViewById(R.id.billingRelativeLayout).performClick();
        d.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void answersLandingAfterTheDashboardMenuLeftAreDropped() {
        DashboardActivity d = start(DashboardActivity.class);
        settle();
        click(d, R.id.adduserRelativeLayout);
        View form = d.findViewById(R.id.fragment_view_main);
        fillUser(form, "driver4@geo100.example", "pass123");
        form.findViewById(R.id.submitButton).performClick();
        billing(d);
        settle();
        click(d, R.id.vehicleRelativeLayout);
        // The vehicle form fills the same container view as the add-user form, so the old
        // reference still finds its fields.
        pickVehicle(form, 2);
        form.findViewById(R.id.submitButton).performClick();
        billing(d);
        settle();
        assertNull(peek());
        // A second dashboard opens the vehicle menu and is destroyed at once, so the list answer
        // lands after destruction; the final settle lets it arrive within the test.
        ActivityController<DashboardActivity> c = Robolectric.buildActivity(DashboardActivity.class).setup();
        settle();
        c.get().findViewById(R.id.vehicleRelativeLayout).performClick();
        c.get().getSupportFragmentManager().executePendingTransactions();
        c.pause().stop().destroy();
        settle();
    }

    private void sideMenu(int item) {
        DashboardActivity d = start(DashboardActivity.class);
        ((NavigationView) d.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void profileFromTheSideMenuShowsTheUser() {
        sideMenu(R.id.profile_menu);
        UserProfileActivity a = next(UserProfileActivity.class);
        // Profile fields fill in from a server answer, so the test waits until the email is shown.
        waitFor("profile", () -> !text(a, R.id.emailTextView).isEmpty());
        assertEquals("Asha Patil", text(a, R.id.userNameTextView));
        assertEquals("9822000001", text(a, R.id.phoneNoTextView));
        assertEquals("admin@geo100.example", text(a, R.id.emailTextView));
        assertEquals("Geo100 Logistics", text(a, R.id.companyNameTextView));
        assertEquals("14 FC Road, Shivaji Nagar, Pune 411005", text(a, R.id.companyAddTextView));
    }

    @Test
    public void serviceProviderFromTheSideMenuShowsTheContactAndBackAsks() {
        sideMenu(R.id.service_provider_menu);
        ServiceProviderActivity a = next(ServiceProviderActivity.class);
        waitFor("provider", () -> !text(a, R.id.emailTextView).isEmpty());
        assertEquals("GeoRadius Tracking Services", text(a, R.id.companyTextView));
        assertEquals("Geo100 Logistics", text(a, R.id.userNameTextView));
        assertEquals("020-40001000", text(a, R.id.phoneTextView));
        assertEquals("support@georadius.example", text(a, R.id.emailTextView));
        // Back asks for confirmation, and the positive button must finish the screen.
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, You want close your app?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void anErrorStatusHidesTheProgressInsteadOfCrashing() throws Exception {
        // Both vehicle forms load their lists before serverError() is called, so the failing
        // status meets the submits and the later loads.
        VehicleActivity edit = start(VehicleActivity.class);
        pickVehicle(edit.getWindow().getDecorView(), 5);
        DashboardActivity d = start(DashboardActivity.class);
        click(d, R.id.vehicleRelativeLayout);
        View form = d.findViewById(R.id.fragment_view_main);
        pickVehicle(form, 5);
        serverError();
        click(edit, R.id.submitButton);
        form.findViewById(R.id.submitButton).performClick();
        settle();
        assertEquals("vehicle update", View.GONE, edit.findViewById(R.id.progressBar).getVisibility());
        assertEquals("vehicle update", View.GONE, form.findViewById(R.id.progressBar).getVisibility());
        click(d, R.id.adduserRelativeLayout);
        // After the add-user menu tap the same container holds the add-user form.
        fillUser(form, "driver3@geo100.example", "pass123");
        form.findViewById(R.id.submitButton).performClick();
        settle();
        assertEquals("add user", View.GONE, form.findViewById(R.id.progressBar).getVisibility());
        click(d, R.id.vehicleRelativeLayout);
        settle();
        assertEquals("vehicles", View.GONE, form.findViewById(R.id.progressBar).getVisibility());
        UserAddActivity add = start(UserAddActivity.class);
        fillUser(add.getWindow().getDecorView(), "driver3@geo100.example", "pass123");
        click(add, R.id.submitButton);
        settle();
        assertEquals("add user", View.GONE, add.findViewById(R.id.progressBar).getVisibility());
        // Every listed screen is opened under the error status; a screen without a progress bar
        // passes with null.
        for (Class<? extends Activity> c : Arrays.asList(UserProfileActivity.class, ServiceProviderActivity.class,
                VehicleActivity.class, InvoicesActivity.class, StatementActivity.class)) {
            Activity a = start(c);
            settle();
            View progress = a.findViewById(R.id.progressBar);
            assertTrue(c.getSimpleName(), progress == null || progress.getVisibility() != View.VISIBLE);
        }
    }
}
