/*
 * Language picker that opens before login. The list shows languageNames. A tap stores the code at
 * the same index under "Language", sets it as the default Locale and the application resources'
 * locale, then opens LoginActivity. Finishing afterward keeps the picker off the back stack.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.common.UserPreference;

import java.util.Locale;

/**
 * Lists the languages the app has strings for. The choice is kept as "Language", applied to the
 * app's locale, and the login screen opens.
 */
public class SelectLanguageActivity extends AppCompatActivity {
    /**
     * Names shown in the list; languageCodes holds the locale of the same index.
     */
    String[] languageNames = {"English"};
    /**
     * Must keep the same length and order as languageNames, because the tapped position indexes
     * both arrays.
     */
    String[] languageCodes = {"en"};
    ListView languageListView;
    UserPreference userPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        getSupportActionBar().hide();
        userPreference = UserPreference.getInstance(getApplicationContext());
        languageListView = findViewById(R.id.languageListView);
        languageListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, languageNames));
        languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the locale is applied, so the stored choice is there for later
                // reads.
                userPreference.saveData("Language", languageCodes[position]);
                setLocale(languageCodes[position]);
                startActivity(new Intent(SelectLanguageActivity.this, LoginActivity.class));
                // Finishing means Back from the login screen does not return to this list.
                finish();
            }
        });
    }

    private void setLocale(String languageCode) {
        Locale locale = new Locale(languageCode);
        // setDefault changes the JVM's default for formatting; updateConfiguration makes screens
        // inflated afterward use the chosen strings.
        Locale.setDefault(locale);
        Resources resources = getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
