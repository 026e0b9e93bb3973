/*
 * One alert type, with an id, a name and a selectVehicle flag. The flag is the only field with a
 * setter, so a list can tick types on or off while the id and name stay as read.
 */
package app.georadius.geotrack.dao_class;

public class AlertData {
    private String alertTypeId;
    private String alertTypeName;
    private boolean selectVehicle;

    public String getAlertTypeId() {
        return alertTypeId;
    }

    public String getAlertTypeName() {
        return alertTypeName;
    }

    public boolean getSelectVehicle() {
        return selectVehicle;
    }

    public void setSelectVehicle(boolean selectVehicle) {
        this.selectVehicle = selectVehicle;
    }
}
