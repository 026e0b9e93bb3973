/*
 * Shows a splash layout for three seconds, then routes on whether a user id is stored: to the
 * dashboard if it is, to language selection if not. It finishes itself so back cannot return to
 * it.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import app.georadius.geotrack.R;
import app.georadius.geotrack.common.UserPreference;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds passed to postDelayed, so 3000 gives a three-second splash.
     */
    private static int SPLASH_TIME_OUT = 3000;
    UserPreference userPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userPreference = UserPreference.getInstance(getApplicationContext());
        this.getSupportActionBar().hide();
        // A Handler built here on the main thread posts the runnable to that thread's looper, so
        // startActivity runs on the UI thread.
        new Handler().postDelayed(new Runnable() {

         /*
          * Showing splash screen with a timer.
          */

            @Override
            public void run() {
                // Runs once the timer is over: logged-in users go to the dashboard,
                // others to language selection
                if (!userPreference.getData("UserId").equalsIgnoreCase("")) {
                    Intent i = new Intent(SplashActivity.this, DashboardActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(SplashActivity.this, SelectLanguageActivity.class);
                    startActivity(i);
                }
                // Finishing after either branch removes the splash from the back stack.
                finish();

            }
        }, SPLASH_TIME_OUT);
    }
}
