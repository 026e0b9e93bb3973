/*
 * One vehicle type, given as an id and a display name, both strings.
 */
package app.georadius.geotrack.dao_class;

public class Datum {
    private String vehicleTypeId;
    private String vehicleTypeName;

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }
}
