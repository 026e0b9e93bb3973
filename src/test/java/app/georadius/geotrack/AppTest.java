/*
 * Shared base for the app's Robolectric tests: it starts the local tracker server, logs in through
 * the real Retrofit client, launches activities and waits for asynchronous answers. The main
 * looper is paused, so nothing posted to it runs until idle advances it. waitFor alternates idle
 * with short sleeps until a condition holds, and start, pick, list and waitToast build on it.
 * Every activity built through start is remembered and closed in reverse order after each test,
 * once settle has let late answers land. Login writes the same preferences the screens read, so
 * their requests go to the server named by DomainName.
 */
package app.georadius.geotrack;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.Login;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.TrackerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the server replacement once per JVM and drives screens as a user does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    /**
     * Static, so one server serves every test class in the JVM; startServer starts it only while
     * it is null.
     */
    private static TrackerServer server;
    /**
     * Created by the first serverError call and reused by later ones.
     */
    private static HttpsServer failing;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, which getPort then reads back.
            server = TrackerServer.start(0, "stubs/server/sample-data.json");
            System.setProperty("geotrack.lookup.host", "127.0.0.1:" + server.getPort());
        }
    }

    /** Lets answers on their way reach their screens before these close. */
    @After
    public void closeScreens() {
        settle();
        // Closes the most recently started screen first.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).close();
        }
    }

    /** Saves what LoginActivity saves from a real login answer. */
    protected static void login(String companyId, String user, String password) throws Exception {
        // Two steps: the company id gives a domain URL, then a login on that domain gives the hash
        // key and user fields. Both calls run synchronously with execute, so the preferences are
        // written before this method returns.
        String domain = ApiClient.getClient("cp.tracker.example").create(ApiInterface.class)
                .getDomain(companyId).execute().body().getData().getDomainUrl();
        Login.Data d = ApiClient.getClient2(domain).create(ApiInterface.class)
                .doLogin("login", "1", user, password, null).execute().body().getData();
        UserPreference p = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        p.saveData("HashKey", d.getHashKey());
        p.saveData("UserId", d.getUserId());
        p.saveData("MapDefaultLoc", d.getMapDefaultPosition());
        p.saveData("CompanyId", companyId);
        p.saveData("UserName", d.getUserName());
        p.saveData("UserNo", d.getPhone());
        p.saveData("UserEmail", d.getEmail());
        p.saveData("GroupId", d.getGroupId());
        p.saveData("DomainName", domain);
    }

    /** Logs in, then points the saved domain at a server that answers every request with HTTP 500. */
    protected static void serverError() throws Exception {
        admin();
        if (failing == null) {
            // The handler replies with status 500 and no body (length -1), then closes the
            // exchange.
            failing = serve(ex -> {
                ex.sendResponseHeaders(500, -1);
                ex.close();
            });
        }
        // Overwrites only DomainName, so the hash key and user name from admin stay in place while
        // every request goes to the failing server.
        UserPreference.getInstance(RuntimeEnvironment.getApplication())
                .saveData("DomainName", "127.0.0.1:" + failing.getAddress().getPort());
    }

    /** An HTTPS server on this machine with the server replacement's certificate, answering with h. */
    protected static HttpsServer serve(HttpHandler h) throws Exception {
        // Port 0 picks a free port; a backlog of 0 leaves the system default.
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(TrackerServer.ssl()));
        s.createContext("/", h);
        s.start();
        return s;
    }

    /** Threads now running code of owner's inner classes (its polling loops) that were not among before. */
    protected static int loops(Set<Thread> before, Class<?> owner) {
        // Counts a thread once, on its first frame inside a nested or anonymous class of owner,
        // and skips threads listed in before. Example: with before taken just before a screen
        // opens, two new polling threads give 2.
        int n = 0;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement f : e.getValue()) {
                if (!before.contains(e.getKey()) && f.getClassName().startsWith(owner.getName() + "$")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    protected static void admin() throws Exception {
        login("GEO100", "admin@geo100.example", "admin123");
    }

    protected <A extends Activity> A start(Class<A> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        // setup takes the activity through create, start, resume and visible; idle then runs the
        // work those steps posted.
        A a = c.setup().get();
        idle();
        return a;
    }

    /** The next activity the app started: asserts its class and starts it with the app's intent. */
    protected <A extends Activity> A next(Class<A> cls) {
        Intent i = nextIntent();
        // Fails the test when the app started a different activity than expected.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    protected static Intent nextIntent() {
        // getNextStartedActivity removes the intent from the queue, while peek below leaves it
        // there.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", i);
        return i;
    }

    protected static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The map the stand-in SupportMapFragment hands to the app. */
    protected static GoogleMap map(FragmentManager fm, int id) {
        // A one-element array, so the callback lambda can store the map.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fm.findFragmentById(id)).getMapAsync(m -> map[0] = m);
        waitFor("map", () -> map[0] != null);
        return map[0];
    }

    protected static void idle() {
        // Advances the paused main looper's clock by 10 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    protected static void waitFor(String what, BooleanSupplier done) {
        // Gives up after 15 seconds of wall time. Each round runs the looper, then sleeps 10 ms so
        // the network threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs work posted by the step that made the condition true.
        idle();
    }

    /** Lets answers still on their way (a screen that asks twice) land. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        // Waits a fixed 300 ms of wall time while still running the looper.
        waitFor("settle", () -> System.currentTimeMillis() > end);
    }

    /** Waits for the server's answer to fill the list, returns its adapter. */
    protected static RecyclerView.Adapter<?> list(RecyclerView rv) {
        waitFor("list", () -> rv.getAdapter() != null);
        return rv.getAdapter();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Picks spinner item pos once the server's answer filled it. */
    protected static void pick(Spinner s, int pos) {
        // Waits until the count exceeds pos, so item pos itself exists, not merely any item.
        waitFor("spinner", () -> s.getAdapter() != null && s.getAdapter().getCount() > pos);
        s.setSelection(pos);
        idle();
    }

    /** Row pos of a list, bound as the list shows it. */
    protected static View row(RecyclerView rv, int pos) {
        RecyclerView.Adapter a = rv.getAdapter();
        // Binds a fresh holder outside layout, so rows off screen can be read too.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    /** All texts of a row, nested lists included. */
    protected static String rowText(RecyclerView rv, int pos) {
        return texts(row(rv, pos));
    }

    /**
     * Depth first: each TextView gives its text plus a bar, a RecyclerView with an adapter is read
     * row by row through rowText, and any other group is read child by child. Example: a row
     * holding texts A and B gives "A|B|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            for (int i = 0; i < ((RecyclerView) v).getAdapter().getItemCount(); i++) {
                sb.append(rowText((RecyclerView) v, i));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
