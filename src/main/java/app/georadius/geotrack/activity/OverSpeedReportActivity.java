/*
 * Alert report fixed to one type: it hides the type picker and overrides alertTypeIds to send the
 * id of the first type whose name is "Over Speed", ignoring case.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.View;

import app.georadius.geotrack.dao_class.AlertData;

/** The alert report limited to the alert type named "Over Speed". */
public class OverSpeedReportActivity extends AlertReportsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alertTypeTextView.setVisibility(View.GONE);
    }

    @Override
    String title() {
        return "Over Speed Report";
    }

    @Override
    String alertTypeIds() {
        for (AlertData alertData : alertDataList) {
            if (alertData.getAlertTypeName().equalsIgnoreCase("Over Speed")) {
                return alertData.getAlertTypeId();
            }
        }
        // If no type matches, for example when the types have not loaded yet, this falls back to
        // selectedIds, which stays "" because the picker is hidden.
        return selectedIds;
    }
}
