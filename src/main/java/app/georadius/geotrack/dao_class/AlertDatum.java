/*
 * Alerts for one vehicle: its registration number and the list of AlertchildDatum entries, each
 * with a name, a place and a time.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class AlertDatum {
    private String registrationNo;
    private List<AlertchildDatum> alertchildData;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public List<AlertchildDatum> getAlertchildData() {
        return alertchildData;
    }
}
