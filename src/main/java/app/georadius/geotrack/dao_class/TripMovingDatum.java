/*
 * One moving stretch of a trip: speed, start location and date, and end location and date, each an
 * unparsed string. MovingTripData.Data lists these in tripMovingData.
 */
package app.georadius.geotrack.dao_class;

public class TripMovingDatum {
    private String speed;
    private String startLocation;
    private String startDate;
    private String endLocation;
    private String endDate;

    public String getSpeed() {
        return speed;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getEndDate() {
        return endDate;
    }
}
