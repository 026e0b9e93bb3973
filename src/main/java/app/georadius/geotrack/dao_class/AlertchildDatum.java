/*
 * One alert as read back for a vehicle: its type name, location and time, all kept as plain
 * strings with no parsing.
 */
package app.georadius.geotrack.dao_class;

public class AlertchildDatum {
    private String alertTypeName;
    private String alertLocation;
    private String alertTime;

    public String getAlertTypeName() {
        return alertTypeName;
    }

    public String getAlertLocation() {
        return alertLocation;
    }

    public String getAlertTime() {
        return alertTime;
    }
}
