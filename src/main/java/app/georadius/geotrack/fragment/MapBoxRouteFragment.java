package app.georadius.geotrack.fragment;

import android.annotation.SuppressLint;

/**
 * Route tab of MapBoxMapDetailsActivity: the same route history that GooglePolyLineFragment draws.
 * The end icon takes the vehicle type from the route's points.
 */
@SuppressLint("ValidFragment")
public class MapBoxRouteFragment extends GooglePolyLineFragment {

    public MapBoxRouteFragment(String deviceId) {
        super(deviceId, null);
    }

    public MapBoxRouteFragment() {
    }
}
