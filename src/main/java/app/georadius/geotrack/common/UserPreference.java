/*
 * Saves and reads string values by key in one private preferences file.
 */
package app.georadius.geotrack.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session values (domain, user name, hash key...) kept in one SharedPreferences file.
 */
public class UserPreference {
    private static final String PREF_NAME = "GeoTrackPreference";
    private SharedPreferences sharedPreferences;

    public UserPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Makes a new wrapper on each call; all of them use the same file, so they see each other's
     * saves.
     */
    public static UserPreference getInstance(Context context) {
        return new UserPreference(context);
    }

    public void saveData(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // getData already sees the value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getData(String key) {
        // A key that was never saved returns the empty-string default, not null.
        return sharedPreferences.getString(key, "");
    }
}
