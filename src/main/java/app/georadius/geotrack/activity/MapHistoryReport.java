/*
 * Shows a route on a map without fetching a list. getReport calls showResult(0, null) to end the
 * loading state, reveals the map container and swaps in a GooglePolyLineFragment built from the
 * vehicle and the range.
 */
package app.georadius.geotrack.activity;

import android.view.View;

import app.georadius.geotrack.R;
import app.georadius.geotrack.fragment.GooglePolyLineFragment;

/** The chosen vehicle's route in the range, drawn by GooglePolyLineFragment. */
public class MapHistoryReport extends ReportBaseActivity {

    @Override
    void getReport() {
        // Result 0 with a null message shows no toast; the call is needed to hide the progress bar
        // that submit turned on.
        showResult(0, null);
        findViewById(R.id.report_map_container).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.report_map_container,
                new GooglePolyLineFragment(selectedVehicle.getDeviceId(), selectedVehicle.getVehicleTypeId(),
                        fromDate, toDate, fromTime, toTime)).commit();
    }
}
