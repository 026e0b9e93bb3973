/*
 * Starts TrackerServer on a free port unless geotrack.lookup.host is already set, runs
 * SplashActivity in Robolectric, builds the activity the splash starts within ten seconds of
 * looper time, idles about five seconds, and saves that screen as a PNG under target/screens; exit
 * code 0 only on success.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import app.georadius.geotrack.activity.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stubserver.TrackerServer;

/** The host's part of a start: the server replacement, then SplashActivity and the screen it opens, in Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        TrackerServer server = null;
        if (System.getProperty("geotrack.lookup.host", "").isEmpty()) {
            server = TrackerServer.start(0, "stubs/server/sample-data.json");
            System.setProperty("geotrack.lookup.host", "127.0.0.1:" + server.getPort());
        }
        System.out.println("server: " + System.getProperty("geotrack.lookup.host"));
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        if (server != null) {
            server.stop();
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            looper.idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the splash started no activity");
        }
        Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(c, next).setup().get();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            looper.idle();
        }
        View v = screen.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, c.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + c.getName());
        System.out.println("png: " + png.getAbsolutePath());
    }
}
