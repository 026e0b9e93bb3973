package app.georadius.geotrack.dao_class;

import java.util.List;

public class DistanceReport {
    private int result;
    private String message;
    private List<VehicledistanceDatum> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<VehicledistanceDatum> getData() {
        return data;
    }
}
