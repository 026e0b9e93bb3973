/*
 * Distance row for one vehicle: registration number, speed and total distance, with the numbers
 * kept as unparsed strings.
 */
package app.georadius.geotrack.dao_class;

public class DeviceDatum {
    private String registrationNo;
    private String speed;
    private String totalDistance;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTotalDistance() {
        return totalDistance;
    }
}
