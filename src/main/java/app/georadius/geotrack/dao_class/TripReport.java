package app.georadius.geotrack.dao_class;

public class TripReport {
    private int result;
    private String message;
    private TripDatum data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public TripDatum getData() {
        return data;
    }
}
