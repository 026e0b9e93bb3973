/*
 * Distance report over several vehicles. singleVehicle() false hides the spinner, and the
 * multi-select dialog lists returnJsonList instead, using the flags that setSelected and
 * selectedId write and read. getReport sends the comma-joined device ids with the range, where ""
 * means all vehicles.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;

import app.georadius.geotrack.adapter.DistancereportAdapter;
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.dao_class.DistanceReport;

import retrofit2.Call;
import retrofit2.Response;

/** Distance per day in the range for the vehicles picked in the dialog (all when none). */
public class DistansceReportActivity extends ReportBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate skips getVehicleData when singleVehicle() is false, so it is called
        // here to fill returnJsonList for the dialog.
        getVehicleData();
        useSelectDialog(new VehicleMutiselectAdapter(this, returnJsonList, this));
    }

    @Override
    boolean singleVehicle() {
        return false;
    }

    @Override
    String title() {
        return "Distance Report";
    }

    @Override
    void setSelected(int i, boolean isCheck) {
        returnJsonList.get(i).setSelectVehicle(isCheck);
    }

    @Override
    String selectedId(int i) {
        return returnJsonList.get(i).getSelectVehicle() ? returnJsonList.get(i).getDeviceId() : null;
    }

    @Override
    void getReport() {
        // selectedIds stays "" until the dialog's OK or Cancel runs applySelection.
        api.getDistanceReport("distance_report", selectedIds, fromDate, toDate, fromTime, toTime, userName, hashKey).enqueue(new ReportCallback<DistanceReport>() {
            @Override
            public void onResponse(Call<DistanceReport> call, Response<DistanceReport> response) {
                if (showResult(response.body().getResult(), response.body().getMessage())) {
                    alert_data_recyclerView.setAdapter(new DistancereportAdapter(getApplicationContext(), response.body().getData()));
                }
            }
        });
    }
}
