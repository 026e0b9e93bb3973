/*
 * Builds the alert report on top of ReportBaseActivity. onCreate registers a multi-select dialog
 * over alertDataList and then fetches the alert types that fill it. setSelected and selectedId let
 * the base class flag types and join the picked ids into selectedIds. getReport then asks for the
 * spinner vehicle's alerts in the chosen range, filtered by alertTypeIds(), and lists them with
 * AlertSearchAdapter.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;

import app.georadius.geotrack.adapter.AlertMutiselectAdapter;
import app.georadius.geotrack.adapter.AlertSearchAdapter;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.dao_class.AlertData;
import app.georadius.geotrack.dao_class.AlertTypeData;
import app.georadius.geotrack.dao_class.SearchAlertData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/** Alerts of the chosen vehicle in the range, of the alert types picked in the dialog (all when none). */
public class AlertReportsActivity extends ReportBaseActivity {
    /**
     * Filled in place by the alert-type call; the dialog adapter holds this same list object, so
     * reassigning the field would cut it off from the dialog.
     */
    List<AlertData> alertDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useSelectDialog(new AlertMutiselectAdapter(this, alertDataList, this, ""));
        // A result of 0 is success; any other result only toasts the server message, leaving the
        // type list empty.
        api.getAlertType("display", "1", userName, hashKey).enqueue(new ReportCallback<AlertTypeData>() {
            @Override
            public void onResponse(Call<AlertTypeData> call, Response<AlertTypeData> response) {
                if (response.body().getResult() == 0) {
                    alertDataList.addAll(response.body().getData());
                } else {
                    CustomToast.showToastMessage(AlertReportsActivity.this, response.body().getMessage());
                }
            }
        });
    }

    @Override
    String title() {
        return "Alert Report";
    }

    @Override
    void setSelected(int i, boolean isCheck) {
        alertDataList.get(i).setSelectVehicle(isCheck);
    }

    @Override
    String selectedId(int i) {
        // Unflagged types give null, which the base's applySelection skips when it joins the ids.
        return alertDataList.get(i).getSelectVehicle() ? alertDataList.get(i).getAlertTypeId() : null;
    }

    /**
     * Hook for subclasses; here it passes on the dialog's comma-joined ids, "" when nothing was
     * picked.
     */
    String alertTypeIds() {
        return selectedIds;
    }

    @Override
    void getReport() {
        // selectedVehicle is non-null here because the base submit check requires a vehicle while
        // singleVehicle() is true.
        api.searchAlertTypeDta("report_alert_json", selectedVehicle.getDeviceId(), fromDate, toDate, fromTime, toTime, alertTypeIds(), userName, hashKey).enqueue(new ReportCallback<SearchAlertData>() {
            @Override
            public void onResponse(Call<SearchAlertData> call, Response<SearchAlertData> response) {
                if (showResult(response.body().getResult(), response.body().getMessage())) {
                    alert_data_recyclerView.setAdapter(new AlertSearchAdapter(getApplicationContext(), response.body().getData().getAlertData()));
                }
            }
        });
    }
}
