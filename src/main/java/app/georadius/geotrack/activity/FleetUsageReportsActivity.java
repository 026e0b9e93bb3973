/*
 * Reports usage for the whole fleet: the spinner is hidden, getReport sends only the range, and
 * the device rows are listed with DiastanceChildreportAdapter. The title comes from the "Pagetype"
 * extra, because title() is not overridden.
 */
package app.georadius.geotrack.activity;

import app.georadius.geotrack.adapter.DiastanceChildreportAdapter;
import app.georadius.geotrack.dao_class.DistanceReport;

import retrofit2.Call;
import retrofit2.Response;

/** Distance and average speed of every vehicle of the fleet over the range. */
public class FleetUsageReportsActivity extends ReportBaseActivity {

    @Override
    boolean singleVehicle() {
        return false;
    }

    @Override
    void getReport() {
        api.getFleetUsage("fleet_usage", fromDate, toDate, fromTime, toTime, userName, hashKey).enqueue(new ReportCallback<DistanceReport>() {
            @Override
            public void onResponse(Call<DistanceReport> call, Response<DistanceReport> response) {
                if (showResult(response.body().getResult(), response.body().getMessage())) {
                    // Only element 0 of the returned data is read; its device data supplies every
                    // row.
                    alert_data_recyclerView.setAdapter(new DiastanceChildreportAdapter(getApplicationContext(), response.body().getData().get(0).getDeviceData()));
                }
            }
        });
    }
}
