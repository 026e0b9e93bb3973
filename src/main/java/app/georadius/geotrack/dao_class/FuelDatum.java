/*
 * One fuel reading: when it was taken, the fuel level and where, each kept as an unparsed string.
 */
package app.georadius.geotrack.dao_class;

public class FuelDatum {
    private String createDate;
    private String fuelLevel;
    private String location;

    public String getCreateDate() {
        return createDate;
    }

    public String getFuelLevel() {
        return fuelLevel;
    }

    public String getLocation() {
        return location;
    }
}
