/*
 * One trip: average speed, distance, time interval, start and end location, and start and end
 * date, all as strings, plus vehicleStatusImage as an int. Only that int is typed as a number;
 * every other value reaches readers as unparsed text.
 */
package app.georadius.geotrack.dao_class;

public class TripDatumList {
    private String averageSpeed;
    private String distance;
    private String timeInterval;
    private String startLocation;
    private String endLocation;
    private String startDate;
    private String endDate;
    private int vehicleStatusImage;

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public String getDistance() {
        return distance;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getVehicleStatusImage() {
        return vehicleStatusImage;
    }
}
