/*
 * Lists trips for the spinner's vehicle. getReport captures the device id before the call and
 * hands it to TripDataAdapter with the trip rows, so the rows stay tied to the vehicle that was
 * queried.
 */
package app.georadius.geotrack.activity;

import app.georadius.geotrack.adapter.TripDataAdapter;
import app.georadius.geotrack.dao_class.TripReport;

import retrofit2.Call;
import retrofit2.Response;

/** Trips of the chosen vehicle in the range; a moving trip opens MovingTripActivity. */
public class TripReportActivity extends ReportBaseActivity {

    @Override
    String title() {
        return "Trip Report";
    }

    @Override
    void getReport() {
        // Read once before the request; selectedVehicle can change while the request is in flight.
        String deviceId = selectedVehicle.getDeviceId();
        api.getTripReport("trip_report", deviceId, fromDate, toDate, fromTime, toTime, userName, hashKey).enqueue(new ReportCallback<TripReport>() {
            @Override
            public void onResponse(Call<TripReport> call, Response<TripReport> response) {
                if (showResult(response.body().getResult(), response.body().getMessage())) {
                    alert_data_recyclerView.setAdapter(new TripDataAdapter(getApplicationContext(), response.body().getData().getTripData(), deviceId));
                }
            }
        });
    }
}
