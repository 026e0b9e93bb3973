/*
 * Robolectric tests of the sign-in path: splash routing, language choice, the login form's field
 * checks, the forgot-password lookup, and login against refusing or failing servers. Tests start
 * activities through the shared helpers, type into the form and read results from the next started
 * intent, field errors, toasts and UserPreference. typeLogin fills company id, user name and
 * password on a fresh LoginActivity and taps Login; tests then wait for the activity to finish or
 * for a toast, and check that nothing was started on failure.
 */
package app.georadius.geotrack;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.ForgotPasswordActivity;
import app.georadius.geotrack.activity.LoginActivity;
import app.georadius.geotrack.activity.SelectLanguageActivity;
import app.georadius.geotrack.activity.SplashActivity;
import app.georadius.geotrack.common.UserPreference;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginFlowTest extends AppTest {

    private String started() {
        // Class name of the activity targeted by the next started intent.
        return nextIntent().getComponent().getClassName();
    }

    @Test
    public void splashSendsLoggedOutUsersToLanguageAndLoggedInUsersToDashboard() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        // Advances the main looper by three seconds of clock time so that the splash's delayed
        // work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(SelectLanguageActivity.class.getName(), started());
        assertTrue(splash.isFinishing());
        // Signing in as admin is the only change between the two runs, so the saved session alone
        // decides between language choice and dashboard.
        admin();
        start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(DashboardActivity.class.getName(), started());
    }

    @Test
    public void choosingALanguageOpensLogin() {
        SelectLanguageActivity a = start(SelectLanguageActivity.class);
        // Taps the first language in the list; the login screen should follow and the language
        // screen finish.
        shadowOf((ListView) a.findViewById(R.id.languageListView)).performItemClick(0);
        next(LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    /** Types the three fields on a first start and taps Login. */
    private LoginActivity typeLogin(String companyId, String user, String password) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.companyIdEditText, companyId);
        type(a, R.id.userNameEditText, user);
        type(a, R.id.passwordEditText, password);
        click(a, R.id.loginButton);
        return a;
    }

    @Test
    public void loginWithCompanyIdUserAndPasswordOpensDashboard() {
        LoginActivity a = typeLogin("GEO100", "admin@geo100.example", "admin123");
        waitFor("dashboard", a::isFinishing);
        assertEquals(DashboardActivity.class.getName(), started());
        UserPreference p = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        // A successful login saves user id "1", the typed user name and a non-empty session hash
        // key.
        assertEquals("1", p.getData("UserId"));
        assertEquals("admin@geo100.example", p.getData("UserName"));
        assertFalse(p.getData("HashKey").isEmpty());
    }

    @Test
    public void loginChecksEachFieldBeforeAsking() {
        LoginActivity a = start(LoginActivity.class);
        settle();
        assertNull("a first start shows no message on opening", toast());
        click(a, R.id.loginButton);
        // Fields are checked in a fixed order, user name, then password, then company id, with one
        // error shown per tap on Login.
        assertEquals("Please enter user name", error(a, R.id.userNameEditText));
        type(a, R.id.userNameEditText, "admin@geo100.example");
        click(a, R.id.loginButton);
        assertEquals("Please enter password", error(a, R.id.passwordEditText));
        type(a, R.id.passwordEditText, "admin123");
        click(a, R.id.loginButton);
        // The expected company message keeps its trailing space, since the comparison is exact.
        assertEquals("Please Enter Company ID ", error(a, R.id.companyIdEditText));
        // None of the three refused taps may start another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static String error(LoginActivity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Null when the field shows no error, otherwise its text.
        return e == null ? null : e.toString();
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity a = typeLogin("GEO100", "admin@geo100.example", "wrong");
        // Waiting for any toast and then comparing means a different message fails the assertion
        // at once instead of timing out.
        waitFor("answer", () -> toast() != null);
        assertEquals("Invalid user name or password", toast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void unknownCompanyIdShowsTheServersMessage() {
        LoginActivity a = typeLogin("NOPE9", "admin@geo100.example", "admin123");
        waitToast("Invalid Company ID");
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordLooksUpTheTypedCompanyAndSendsAResetRequest() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.companyIdEditText, "NOPE9");
        // Forgot password first looks up the typed company; the unknown id gets the server's
        // message and no screen opens.
        click(login, R.id.forgotPasswordTextView);
        waitToast("Invalid Company ID");
        assertNull(peek());
        type(login, R.id.companyIdEditText, "GEO100");
        type(login, R.id.userNameEditText, "admin@geo100.example");
        type(login, R.id.passwordEditText, "admin123");
        click(login, R.id.forgotPasswordTextView);
        waitFor("domain", () -> peek() != null);
        ForgotPasswordActivity a = next(ForgotPasswordActivity.class);
        type(a, R.id.userNameEditText, "ops@geo100.example");
        // Clears earlier toasts so that the toast read below is the answer to the reset request.
        ShadowToast.reset();
        click(a, R.id.submitButton);
        waitFor("answer", a::isFinishing);
        // Matched case-insensitively on "reset", so the check holds for any wording of the
        // confirmation.
        assertTrue(toast(), toast().toLowerCase().contains("reset"));
        // The login screen stays open, showing that the forgot-password path sent no login.
        assertFalse("no login is sent", login.isFinishing());
    }

    @Test
    public void aLoginServerAnsweringAnErrorStatusLeavesLoginOpen() throws Exception {
        serverError();
        // A lookup answer with result 0 that names the DomainName already saved in UserPreference,
        // so the company lookup succeeds and only the login request meets the error status.
        byte[] found = ("{\"result\":0,\"message\":\"Domain found\",\"data\":{\"domainUrl\":\""
                + UserPreference.getInstance(RuntimeEnvironment.getApplication()).getData("DomainName") + "\"}}")
                .getBytes(StandardCharsets.UTF_8);
        HttpsServer lookup = serve(ex -> {
            ex.sendResponseHeaders(200, found.length);
            ex.getResponseBody().write(found);
            ex.close();
        });
        String host = System.getProperty("geotrack.lookup.host");
        // The lookup host property is pointed at the local HTTPS server's port for this test and
        // put back in finally, along with stopping the server.
        System.setProperty("geotrack.lookup.host", "127.0.0.1:" + lookup.getAddress().getPort());
        try {
            LoginActivity a = typeLogin("GEO100", "admin@geo100.example", "admin123");
            // The error status on the login request is expected to show this message, leave login
            // open and start nothing.
            waitToast("Please Enter Correct Username and Password.");
            settle();
            assertFalse(a.isFinishing());
            assertNull(peek());
        } finally {
            System.setProperty("geotrack.lookup.host", host);
            lookup.stop(0);
        }
    }
}
