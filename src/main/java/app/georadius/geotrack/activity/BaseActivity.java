/*
 * Provides the side-menu shell for screens. onCreate sets activity_base, takes the shared
 * UserPreference instance and registers this activity as the navigation listener.
 * onNavigationItemSelected closes the drawer and starts the profile or service-provider screen. It
 * also keeps one OnPageRefreshListener that fragments can set and others read.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import app.georadius.geotrack.R;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.common.UserPreference;

/**
 * Parent of the screens with the side menu. Subclasses inflate their layout into
 * R.id.content_frame after super.onCreate.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;
    UserPreference userPreference;
    /**
     * Holds a single listener: each setFragmentRefreshListener replaces the last one, and the
     * getter returns null until one is set.
     */
    OnPageRefreshListener onPageRefreshListener;

    public OnPageRefreshListener getFragmentRefreshListener() {
        return onPageRefreshListener;
    }

    public void setFragmentRefreshListener(OnPageRefreshListener onPageRefreshListener) {
        this.onPageRefreshListener = onPageRefreshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        userPreference = UserPreference.getInstance(getApplicationContext());
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every item, including items with no case below.
        drawerLayout.closeDrawer(GravityCompat.START);
        if (item.getItemId() == R.id.profile_menu) {
            startActivity(new Intent(getApplicationContext(), UserProfileActivity.class));
        } else if (item.getItemId() == R.id.service_provider_menu) {
            startActivity(new Intent(getApplicationContext(), ServiceProviderActivity.class));
        }
        // Returning true marks the item as handled and shows it as selected in the NavigationView.
        return true;
    }
}
