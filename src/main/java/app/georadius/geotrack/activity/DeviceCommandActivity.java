/*
 * Lists the commands sent to the vehicle chosen in the spinner. getReport sends its device id with
 * the base's date and time range, and on result 0 it shows the data with DeviceCommandAdapter.
 * Failures end through the base's ReportCallback, and submit requires a vehicle because
 * singleVehicle() stays true.
 */
package app.georadius.geotrack.activity;

import app.georadius.geotrack.adapter.DeviceCommandAdapter;
import app.georadius.geotrack.dao_class.StatusMoblizeData;

import retrofit2.Call;
import retrofit2.Response;

/** Commands sent to the chosen vehicle in the range. */
public class DeviceCommandActivity extends ReportBaseActivity {

    @Override
    String title() {
        return "Device Command Report";
    }

    @Override
    void getReport() {
        api.getDeviceCommand("device_command_report", selectedVehicle.getDeviceId(), fromDate, toDate, fromTime, toTime, userName, hashKey).enqueue(new ReportCallback<StatusMoblizeData>() {
            @Override
            public void onResponse(Call<StatusMoblizeData> call, Response<StatusMoblizeData> response) {
                if (showResult(response.body().getResult(), response.body().getMessage())) {
                    alert_data_recyclerView.setAdapter(new DeviceCommandAdapter(getApplicationContext(), response.body().getData()));
                }
            }
        });
    }
}
